package velvilia.plat.util;

import android.content.Context;

/**
 * 按名称查找宿主应用的资源。
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name, Object... args) {
        int id = getStringId(context, name);
        if (args == null || args.length == 0) {
            return context.getString(id);
        }
        return context.getString(id, args);
    }

    public static String formatString(Context context, String name, Object... args) {
        return getString(context, name, args);
    }
}
