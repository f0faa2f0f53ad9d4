/*
 * Small checks on the device and on an activity, and two calls that put a game activity back into
 * full screen. Both refresh methods use isFinishing as a guard, so they do nothing for a null,
 * finishing or destroyed activity and can be called from late callbacks.
 */
package com.cmcm.cmgame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

public class ActivityUtils {

    public static boolean isTablet(Context context) {
        // The mask keeps only the screen size class bits of screenLayout.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE both count as tablet; SMALL, NORMAL and UNDEFINED do not.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The device's ANDROID_ID, or "" when it has none.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * True once the activity is finishing or destroyed.
     */
    public static boolean isFinishing(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Puts the window back into full screen (an ad shown over it may have left it).
     */
    public static void refreshWindow(Activity activity) {
        if (activity == null || isFinishing(activity)) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides the status and navigation bars again, immersive-sticky.
     */
    public static void refreshSystemUi(Activity activity) {
        if (activity == null || isFinishing(activity)) {
            return;
        }
        // Immersive-sticky lets a swipe show the bars for a while, after which the system hides
        // them again without another call.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
