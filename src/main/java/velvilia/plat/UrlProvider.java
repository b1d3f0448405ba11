package velvilia.plat;

/**
 * 由宿主提供的深度任务页面地址。
 */
public interface UrlProvider {
    String getUrl();
}
