package velvilia.plat;

import android.content.Context;

/**
 * 积分墙常量。
 */
public final class VelviliaConstants {
    /**
     * 积分墙服务器地址，相对路径的接口与页面都以它为前缀。
     */
    public static final String BASE_URL = "http://wall.velvilia.example";

    /**
     * 积分墙的广播接收器要求发送方持有的权限：宿主应用自己声明的 signature 权限，只有宿主自己的广播能送到。
     */
    public static String receiverPermission(Context context) {
        return context.getPackageName() + ".permission.VELVILIA_MESSAGE";
    }

    private VelviliaConstants() {
    }
}
