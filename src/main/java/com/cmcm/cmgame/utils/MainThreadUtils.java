/*
 * Runs code on the Android main thread through a Handler on the main Looper.
 */
package com.cmcm.cmgame.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    public static void post(Runnable runnable) {
        // Always queues, even on the main thread, so the runnable runs after the current message.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs at once when called on the main thread, else posts. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
