/*
 * Static store of the context, CmGameConfig and image loader that init receives, read by the rest
 * of the SDK. Getters that derive a value read the config or the account manager on each call, so
 * they reflect later changes; settings with no source return fixed values. init must run before
 * context-based calls such as getCachePath or PreferenceUtils, since context stays null until
 * then.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;

import com.cmcm.cmgame.IImageLoader;
import com.cmcm.cmgame.RestorePayloadHandler;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.membership.MemberInfoService;
import com.cmcm.cmgame.membership.MembershipService;

import java.io.File;

/**
 * What the host handed to the SDK at init, and the settings read from it. Settings the host has
 * no way to set return their defaults.
 */
public class AppConfig {
    private static final String SDK_VERSION = "1.0.0";

    private static Context context;
    /**
     * A default config so getters that read config do not throw before init.
     */
    private static CmGameConfig config = new CmGameConfig();
    private static IImageLoader imageLoader;
    // Switches the host has no setter for keep the SDK's defaults: on.
    private static boolean shareEnabled = true;
    private static boolean loginEnabled = true;
    private static boolean accountBindEnabled = true;
    /**
     * Created once at class load and returned on every call.
     */
    private static final MembershipService membershipService = new MemberInfoService();

    /**
     * Each call replaces all three values.
     */
    public static void init(Context appContext, CmGameConfig sdkConfig, IImageLoader loader) {
        context = appContext;
        config = sdkConfig;
        imageLoader = loader;
    }

    public static CmGameConfig getConfig() {
        return config;
    }

    public static Context getContext() {
        return context;
    }

    public static IImageLoader getImageLoader() {
        return imageLoader;
    }

    public static String getAppId() {
        return config.getAppId();
    }

    /** The config's base URL, replaced by the system property server.url when set. */
    public static String getBaseUrl() {
        String serverUrl = System.getProperty("server.url");
        // An empty property is treated as unset.
        return serverUrl != null && !serverUrl.isEmpty() ? serverUrl : config.getBaseUrl();
    }

    public static boolean isRecommendEnabled() {
        return config.isQuitRecommend();
    }

    /** The logged-in user's id, as the account manager keeps it; 0 before any login. */
    public static long getUid() {
        return AccountManager.getInstance().getUserId();
    }

    /** The user who shares is the parent of those who join through the share. */
    public static long getParentUid() {
        // Returns the same id as getUid.
        return getUid();
    }

    public static String getCachePath() {
        // Only builds the path; the directory is not created here.
        return new File(context.getCacheDir(), "cmgamesdk").getPath();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isShareEnabled() {
        return shareEnabled;
    }

    public static boolean isLoginEnabled() {
        return loginEnabled;
    }

    public static boolean isAccountBindEnabled() {
        return accountBindEnabled;
    }

    public static String getClientIid() {
        return "";
    }

    public static String getExitTip() {
        return "";
    }

    public static RestorePayloadHandler getRestorePayloadHandler() {
        return null;
    }

    public static MembershipService getMembershipService() {
        return membershipService;
    }
}
