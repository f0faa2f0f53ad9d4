/*
 * Reads the app's version code and keeps the time of first launch in PreferenceUtils.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class LaunchTime {

    private static final String KEY_FIRST_LAUNCH = "first_launch_time";

    /**
     * The app's version code, 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Millis of the SDK's first launch: stamped on the first call (SDK init makes it) and kept.
     */
    public static long getLaunchTime() {
        long first = PreferenceUtils.getLong(KEY_FIRST_LAUNCH, 0);
        // 0 marks an unset stamp, so the first caller writes the current time and every later call
        // returns that value.
        if (first == 0) {
            first = System.currentTimeMillis();
            PreferenceUtils.putLong(KEY_FIRST_LAUNCH, first);
        }
        return first;
    }
}
