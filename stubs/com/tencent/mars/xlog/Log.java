/*
 * Stand-in for Tencent Mars xlog's Log (not served): formats the message with its arguments and
 * hands it to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {

    private static String format(String format, Object... args) {
        return args.length == 0 ? String.valueOf(format) : String.format(String.valueOf(format), args);
    }

    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        android.util.Log.d(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(tag, format(format, args));
    }
}
