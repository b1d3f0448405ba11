package velvilia.plat;

/**
 * 安装任务的一个签到步骤（标题、说明、积分、状态 0 锁定 / 1 可做 / 2 已抢完 / 4 已超时 / 9 已领取）。
 */
public class AdsAdapter {
    public String title;
    public String note;
    public int points;
    public int status;
}
