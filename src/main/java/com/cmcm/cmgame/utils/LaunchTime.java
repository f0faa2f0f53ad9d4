package com.cmcm.cmgame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class LaunchTime {

    private static final String PREFS = "cmgame_launch_time";
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";

    private static Context appContext;

    /**
     * The app's version code, 0 when the package cannot be read. The context given here also
     * records the first launch time (CommonParamBuilder hands it in on the SDK's first request).
     */
    public static int getVersionCode(Context context) {
        remember(context);
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Millis of the first launch, kept in SharedPreferences; "now" before any context was given.
     */
    public static long getLaunchTime() {
        if (appContext == null) {
            return System.currentTimeMillis();
        }
        return prefs(appContext).getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
    }

    private static synchronized void remember(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs(appContext);
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            prefs.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
