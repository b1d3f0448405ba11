package velvilia.plat.util;

import velvilia.plat.lib.LogHelper;

/**
 * 积分墙的日志入口，各名称都交给 velvilia.plat.lib.LogHelper。
 */
public final class Logger {
    private Logger() {
    }

    public static String makeTag(Class<?> cls) {
        return LogHelper.getTag(cls);
    }

    public static String makeLogTag(Class<?> cls) {
        return LogHelper.getTag(cls);
    }

    public static String tag(Class<?> cls) {
        return LogHelper.getTag(cls);
    }

    public static String getTag(Class<?> cls) {
        return LogHelper.getTag(cls);
    }

    public static void v(String tag, String msg) {
        LogHelper.logDebug(tag, msg);
    }

    public static void v(String tag, String msg, Throwable th) {
        LogHelper.logException(tag, msg, th);
    }

    public static void verbose(String tag, String msg) {
        LogHelper.logDebug(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable th) {
        LogHelper.logException(tag, msg, th);
    }

    public static void d(String tag, String msg) {
        LogHelper.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogHelper.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable th) {
        LogHelper.logException(tag, msg, th);
    }

    public static void i(String tag, String msg) {
        LogHelper.logInfo(tag, msg);
    }

    public static void i(String tag, String msg, Throwable th) {
        LogHelper.logException(tag, msg, th);
    }

    public static void info(String tag, String msg) {
        LogHelper.logInfo(tag, msg);
    }

    public static void info(String tag, String msg, Throwable th) {
        LogHelper.logException(tag, msg, th);
    }

    public static void w(String tag, String msg) {
        LogHelper.logWarning(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogHelper.logWarning(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogHelper.logError(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogHelper.logError(tag, msg);
    }

    public static void error(String tag, String msg, Throwable th) {
        LogHelper.logException(tag, msg, th);
    }

    public static void logError(String tag, String msg, Throwable th) {
        LogHelper.logException(tag, msg, th);
    }
}
