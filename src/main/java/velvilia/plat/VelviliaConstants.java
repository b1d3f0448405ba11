package velvilia.plat;

/**
 * 积分墙常量。
 */
public final class VelviliaConstants {
    /**
     * 积分墙服务器地址，相对路径的接口与页面都以它为前缀。
     */
    public static final String BASE_URL = "http://wall.velvilia.example";

    private VelviliaConstants() {
    }
}
