package velvilia.plat;

/**
 * 广告详情页的一个文字标签页（标题与 HTML 内容）。
 */
public class TabItem {
    public String title;
    public String content;
}
