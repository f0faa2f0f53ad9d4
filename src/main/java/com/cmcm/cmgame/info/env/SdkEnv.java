/*
 * Holds process-wide SDK state in static fields (app id, host context and user id) and offers
 * network checks. The app id and the context keep their first stored value: setAppIdIfEmpty and
 * initContext ignore later values once one is set. setUserId always overwrites. setIds combines
 * one app id attempt with an unconditional user id update.
 */
package com.cmcm.cmgame.info.env;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 获取SDK运行环境
 */
public class SdkEnv {
    private static String appId = "";
    private static Context appContext;
    private static String userId;

    /**
     * 设置 app id 与 user id
     * */
    public static void setIds(String appId, String userId) {
        setAppIdIfEmpty(appId);
        setUserId(userId);
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        SdkEnv.userId = userId;
    }

    /**
     * 记录宿主 context
     */
    public static void initContext(Context appContext) {
        if (SdkEnv.appContext == null) {
            SdkEnv.appContext = appContext;
        }
    }

    /**
     * 获取宿主 context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 设置 app id
     */
    public static void setAppIdIfEmpty(String appId) {
        // TextUtils.isEmpty treats null and empty alike, so a null stored here can still be
        // replaced by a later call.
        if (TextUtils.isEmpty(SdkEnv.appId)) {
            SdkEnv.appId = appId;
        }
    }

    /**
     * 获取 app id
     */
    public static String getAppId() {
        return appId;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if (context == null)
            return false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns false when the manager is missing, there is no active network, or that
            // network is not available. Any exception from the system service also ends in false.
            if ((connectivityManager == null) || (connectivityManager.getActiveNetworkInfo() == null) || (!connectivityManager.getActiveNetworkInfo().isAvailable()))
                return available;
            return true;
        } catch (Exception ignored) {
        }
        return available;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null)
                return false;
            // Only the CONNECTED state counts; a network that is still connecting, or in any other
            // state, gives false.
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
