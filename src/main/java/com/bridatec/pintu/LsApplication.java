/*
 * Application subclass that keeps itself as a static instance and starts the config load at
 * launch.
 */
package com.bridatec.pintu;

import android.app.Application;

import com.bridatec.pintu.start.manager.AppConfigManager;

public class LsApplication extends Application {
    private static LsApplication instance;

    public static LsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before loadConfig, because code reached from there calls getInstance(); it returns
        // null before onCreate.
        instance = this;
        AppConfigManager.getInstance().loadConfig();
    }
}
