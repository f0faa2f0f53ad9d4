/*
 * Gives static access to one AppInfo, set with setProvider, and forwards every call to it. No
 * method checks for a missing provider, so setProvider must run before any other call, or a
 * NullPointerException follows. A later setProvider call switches the target for all callers at
 * once.
 */
package com.cmcm.cmgame.info.api;

/**
 * {@link AppInfo} 抽象接口的统一静态访问层
 */
public class AppInfoProvider {
    private static AppInfo provider;

    public static void setProvider(AppInfo appInfo) {
        provider = appInfo;
    }

    public static String getGameIcon() {
        return provider.getGameIcon();
    }

    public static String getGameName() {
        return provider.getGameName();
    }

    public static String getAppKey() {
        return provider.getAppKey();
    }

    public static String getShortcutId() {
        return provider.getShortcutId();
    }


    public static String getPackageName() {
        return provider.getPackageName();
    }

    public static String getAppId() {
        return provider.getAppId();
    }

    public static String getBaseUrl() {
        return provider.getBaseUrl();
    }

    public static void saveString(String key, String value) {
        provider.saveString(key, value);
    }

    public static String readString(String key, String defaultValue) {
        return provider.readString(key, defaultValue);
    }

    public static void saveLong(String key, Long value) {
        provider.saveLong(key, value);
    }
}
