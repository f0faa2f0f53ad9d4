/*
 * Picks and drives the single ad on the game-end screen, using either a template ad view
 * (GameEndExpressAdView) or a native feed controller (FeedAdController). Both loadAd and showAd
 * first give up for VIP members or when the remote "game_end_feed_ad_switch" is off. After that, a
 * non-empty express id takes priority and the native id is used only when the express one is
 * empty. The two controllers are kept in fields between calls, so a loadAd preload is what a later
 * showAd displays. destroyAd dismisses them without dropping them. One lazily created instance is
 * shared.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.membership.MemberManager;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.common.log.Logger;

/**
 * 游戏结束界面广告管理器，用于请求和显示游戏结束广告。
 */
public class GameEndAdManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile GameEndAdManager sInstance;

    private GameEndExpressAdView expressAdView;
    private FeedAdController nativeAdView;

    public static GameEndAdManager getInstance() {
        if (sInstance == null) {
            synchronized (GameEndAdManager.class) {
                if (sInstance == null) {
                    sInstance = new GameEndAdManager();
                }
            }
        }
        return sInstance;
    }

    private GameEndAdManager() {
    }

    /**
     * 加载游戏结束页广告
     */
    public void loadAd() {
        MemberInfoRes memberInfoRes = MemberManager.getMemberInfo();
        if (memberInfoRes != null && memberInfoRes.isVip()) {
            // VIP drops both cached controllers, so a later non-VIP call has to construct new ones
            // from the current ids.
            expressAdView = null;
            nativeAdView = null;
            Log.i("gamesdk_ttFeedAdM", "loadAd Vip member not load ad");
            return;
        }
        // true is passed as the default, so the switch only stops ads when it is explicitly set to
        // false.
        boolean endFeedAdSwitch = AdStatsReporter.getValue("", "game_end_feed_ad_switch", Boolean.valueOf(true),
                boolean.class).booleanValue();
        if (!endFeedAdSwitch) {
            Logger.debug("gamesdk_ttFeedAdM", "loadAd switch is off");
            return;
        }
        // When an express id is set, only the express view is preloaded and the native path is
        // skipped entirely.
        String expressCodeId = HostAdConfig.getGameEndExpressFeedId();
        if (!TextUtils.isEmpty(expressCodeId)) {
            if (expressAdView == null) {
                expressAdView = new GameEndExpressAdView(expressCodeId);
            }
            expressAdView.loadAd();
            return;
        }
        String nativeCodeId = HostAdConfig.getGameEndFeedId();
        if (!TextUtils.isEmpty(nativeCodeId)) {
            if (nativeAdView == null) {
                nativeAdView = new FeedAdController(nativeCodeId);
            }
            nativeAdView.preloadAd();
        }
    }

    /**
     * 显示游戏结束页广告
     */
    public boolean showAd(ViewGroup adParent, String gameName, String gameId) {
        MemberInfoRes memberInfoRes = MemberManager.getMemberInfo();
        if (memberInfoRes != null && memberInfoRes.isVip()) {
            expressAdView = null;
            nativeAdView = null;
            Log.i("gamesdk_ttFeedAdM", "loadAd Vip member not show ad");
            return false;
        }
        boolean endFeedAdSwitch = AdStatsReporter.getValue("", "game_end_feed_ad_switch", Boolean.valueOf(true),
                boolean.class).booleanValue();
        if (!endFeedAdSwitch) {
            Logger.debug("gamesdk_ttFeedAdM", "showAd switch is off");
            return false;
        }
        // An existing express view is used even if its cache is empty; it then hides the parent,
        // reloads and returns false.
        if (expressAdView != null) {
            return expressAdView.showAd(adParent, gameName, gameId);
        }
        // With no view yet, loading and showing happen asynchronously, so true here means the
        // request started, not that an ad is on screen.
        if (!TextUtils.isEmpty(HostAdConfig.getGameEndExpressFeedId())) {
            expressAdView = new GameEndExpressAdView(HostAdConfig.getGameEndExpressFeedId());
            expressAdView.loadAndShowAd(adParent, gameName, gameId);
            return true;
        }

        // The native path is reached only when there is no express view and the express id is
        // empty.
        if (nativeAdView != null) {
            return nativeAdView.showAd(adParent, gameName, gameId);
        } else if (!TextUtils.isEmpty(HostAdConfig.getGameEndFeedId())) {
            nativeAdView = new FeedAdController(HostAdConfig.getGameEndFeedId());
            nativeAdView.loadAndShowAd(adParent, gameName, gameId);
            return true;
        }

        return false;
    }

    /**
     * 销毁游戏结束页广告
     */
    public void destroyAd() {
        // The controllers stay referenced after dismissal, so the next showAd reuses them and any
        // ads they still hold.
        if (expressAdView != null) {
            expressAdView.dismissAd();
        }

        if (nativeAdView != null) {
            nativeAdView.dismissAd();
        }
    }
}
