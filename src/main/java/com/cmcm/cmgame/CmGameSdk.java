/*
 * Static entry of the game SDK. init sets up the app config, environment, reporting, popup config,
 * login and routes. The class also holds the host's callbacks in static fields, one per kind, each
 * with set, remove and get methods. A setter replaces the previous callback, and remove sets the
 * field to null whichever callback it held. These fields are plain statics with no
 * synchronization.
 */
package com.cmcm.cmgame;

import android.app.Application;
import android.content.ContentValues;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.info.env.SdkEnv;
import com.cmcm.cmgame.magicdialog.PopupManager;
import com.cmcm.cmgame.navigation.Navigator;
import com.cmcm.cmgame.router.handler.LoginUriHandler;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.cmcm.cmgame.utils.LaunchTime;
import com.cmcm.cmgame.utils.MainThreadUtils;
import com.talrabex.report.sdk.core.GameSdk;

/**
 * The SDK's entry: init, and the host callbacks the SDK calls.
 */
public class CmGameSdk {
    /**
     * Each callback stays null until its setter runs and again after its remove method.
     */
    private static GameClickCallback gameClickCallback;
    private static GamePlayTimeCallback playTimeCallback;
    private static GameAccountCallback accountCallback;
    private static GameAdCallback adCallback;
    private static GameExitInfoCallback exitInfoCallback;
    private static GameListReadyCallback gameListReadyCallback;
    /**
     * Filled only through a(); no remove or get method exists for it here.
     */
    private static com.cmcm.cmgame.f.a gameEventCallback;
    /**
     * One shared instance, registered with Navigator on every init call.
     */
    private static final LoginUriHandler LOGIN_HANDLER = new LoginUriHandler();

    /** debug is not read by any part of the SDK. */
    public static void init(Application application, CmGameConfig config,
            IImageLoader imageLoader, boolean debug) {
        // Runs before the AppConfig.getAppId and getSdkVersion reads below.
        AppConfig.init(application, config, imageLoader);
        SdkEnv.initContext(application);
        SdkEnv.setAppIdIfEmpty(config.getAppId());
        LaunchTime.getLaunchTime();
        // The common values handed to GameSdk.init are the app id and the SDK version.
        ContentValues common = new ContentValues();
        common.put("app_id", AppConfig.getAppId());
        common.put("sdk_version", AppConfig.getSdkVersion());
        GameSdk.init(application, AppConfig.getAppId(), common, 0, null);
        PopupManager.getInstance().fetchPopConfig(null);
        // Logs in once the host has registered its callbacks, after this call on the main thread.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().loginAtStart();
            }
        });
        Navigator.addHandler("cfaction", "login", LOGIN_HANDLER);
        GameClickHandler.registerGameRoute();
        com.cmcm.cmgame.config.center.ConfigCenter.getInstance().fetch();
    }

    public static void setGameClickCallback(GameClickCallback callback) {
        gameClickCallback = callback;
    }

    public static void setPlayTimeCallback(GamePlayTimeCallback callback) {
        playTimeCallback = callback;
    }

    public static void setAccountCallback(GameAccountCallback callback) {
        accountCallback = callback;
    }

    public static void setAdCallback(GameAdCallback callback) {
        adCallback = callback;
    }

    public static void setExitInfoCallback(GameExitInfoCallback callback) {
        exitInfoCallback = callback;
    }

    public static void setGameListReadyCallback(GameListReadyCallback callback) {
        gameListReadyCallback = callback;
    }

    /**
     * Replaces the callback kept in gameEventCallback.
     */
    public static void a(com.cmcm.cmgame.f.a callback) {
        gameEventCallback = callback;
    }

    /**
     * Clears the field whoever set it, so a remove from one screen also drops a callback set by
     * another.
     */
    public static void removeGameClickCallback() {
        gameClickCallback = null;
    }

    public static void removePlayTimeCallback() {
        playTimeCallback = null;
    }

    public static void removeAccountCallback() {
        accountCallback = null;
    }

    public static void removeAdCallback() {
        adCallback = null;
    }

    public static void removeExitInfoCallback() {
        exitInfoCallback = null;
    }

    public static void removeGameListReadyCallback() {
        gameListReadyCallback = null;
    }

    /**
     * The getters return null when nothing is set, so callers must check before use.
     */
    public static GameClickCallback getGameClickCallback() {
        return gameClickCallback;
    }

    public static GamePlayTimeCallback getPlayTimeCallback() {
        return playTimeCallback;
    }

    public static GameAccountCallback getAccountCallback() {
        return accountCallback;
    }

    public static GameAdCallback getAdCallback() {
        return adCallback;
    }

    public static GameExitInfoCallback getExitInfoCallback() {
        return exitInfoCallback;
    }

    public static GameListReadyCallback getGameListReadyCallback() {
        return gameListReadyCallback;
    }
}
