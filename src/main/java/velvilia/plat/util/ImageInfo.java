package velvilia.plat.util;

/**
 * 待上传的截图：路径、尺寸和缩小倍数（大于 1 时上传前按 VelviliaUtil.MAX_LONG_SIDE / MAX_SHORT_SIDE 缩小）。
 */
public class ImageInfo {
    public String path;
    public int width;
    public int height;
    public int scale;
}
