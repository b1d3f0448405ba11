package velvilia.plat;

/**
 * 获取积分结果回调。
 */
public interface VelviliaNotifier {
    void getUpdatePoints(String pointsName, int pointsSum);

    void getUpdatePointsFailed(String message);
}
