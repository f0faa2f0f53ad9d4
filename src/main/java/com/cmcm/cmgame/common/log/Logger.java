/*
 * Static wrappers that forward each call to Log.println at a fixed priority.
 */
package com.cmcm.cmgame.common.log;

import android.util.Log;

/** The SDK's log, over android.util.Log. */
public class Logger {

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        println(Log.ERROR, tag, msg, t);
    }

    private static void println(int priority, String tag, String msg, Throwable t) {
        // A throwable is appended as its stack trace after a newline, so one call writes both
        // message and trace under the same tag and priority.
        Log.println(priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }
}
