package com.ixnotix.lucktry.helper;

import android.util.Log;

/**
 * The app's log facade over android.util.Log. Several names stand for the same level because
 * callers use them all: a, d, debug and log write at debug level, e and error at error level,
 * i and info at info level, w and warn at warning level. Nothing is written when ENABLED is false.
 */
public class Logger {

    public static boolean ENABLED = true;

    public static void d(String tag, String msg) {
        if (ENABLED) Log.d(tag, String.valueOf(msg));
    }

    public static void a(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLED) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ENABLED) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (ENABLED) Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }
}
