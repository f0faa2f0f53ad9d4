package com.cmcm.cmgame;

import android.app.Application;
import android.content.ContentValues;

import com.cmcm.cmgame.account.AccountManager;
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
public class a_2 {
    private static b_2 gameClickCallback;
    private static c_2 playTimeCallback;
    private static d_2 accountCallback;
    private static e_2 adCallback;
    private static f_2 exitInfoCallback;
    private static g gameListReadyCallback;
    private static com.cmcm.cmgame.f.a gameEventCallback;
    private static final LoginUriHandler LOGIN_HANDLER = new LoginUriHandler();

    /** debug is not read by any part of the SDK. */
    public static void a(Application application, com.cmcm.cmgame.gamedata.a_2 config,
            IImageLoader imageLoader, boolean debug) {
        AppConfig.init(application, config, imageLoader);
        SdkEnv.initContext(application);
        SdkEnv.setAppIdIfEmpty(config.getAppId());
        LaunchTime.getLaunchTime();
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

    public static void a(b_2 callback) {
        gameClickCallback = callback;
    }

    public static void a(c_2 callback) {
        playTimeCallback = callback;
    }

    public static void a(d_2 callback) {
        accountCallback = callback;
    }

    public static void a(e_2 callback) {
        adCallback = callback;
    }

    public static void a(f_2 callback) {
        exitInfoCallback = callback;
    }

    public static void a(g callback) {
        gameListReadyCallback = callback;
    }

    public static void a(com.cmcm.cmgame.f.a callback) {
        gameEventCallback = callback;
    }

    public static void iR() {
        gameClickCallback = null;
    }

    public static void iS() {
        playTimeCallback = null;
    }

    public static void iT() {
        accountCallback = null;
    }

    public static void iU() {
        adCallback = null;
    }

    public static void iV() {
        exitInfoCallback = null;
    }

    public static void iW() {
        gameListReadyCallback = null;
    }

    public static b_2 getGameClickCallback() {
        return gameClickCallback;
    }

    public static c_2 getPlayTimeCallback() {
        return playTimeCallback;
    }

    public static d_2 getAccountCallback() {
        return accountCallback;
    }

    public static e_2 getAdCallback() {
        return adCallback;
    }

    public static f_2 getExitInfoCallback() {
        return exitInfoCallback;
    }

    public static g getGameListReadyCallback() {
        return gameListReadyCallback;
    }
}
