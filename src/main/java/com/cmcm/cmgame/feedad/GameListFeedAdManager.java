/*
 * Keeps a growing pool of native feed ads for the game list and matches them to list positions by
 * the order those positions first ask. The positions, adCallbacks and shownFlags lists are
 * parallel, and the slot at index i gets the ad at index i. showAd registers or looks up a slot
 * and serves it if an ad is ready. loadAd requests batches of three, and updateAds delivers to
 * unserved slots after each batch. Loading continues until the pool reaches both needLoadSize and
 * the slot count, with one retry after a failed load while slots are waiting.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.report.AdEventReporter;
import com.cmcm.cmgame.report.ErrorReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class GameListFeedAdManager {

    private static volatile GameListFeedAdManager sInstance;
    /**
     * Append-only until destroyAd, which keeps each slot's index pointing at the same ad.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();
    private List<FeedAdCallback> adCallbacks = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    /**
     * Grows in step with positions and adCallbacks; true once a slot has been handed its ad.
     */
    private List<Boolean> shownFlags = new ArrayList<>();
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Defaults to 0, so before setNeedLoadSize only registered slots cause more loads.
     */
    private int needLoadSize;
    private String codeId;
    private boolean loading = false;
    private int tryCount = 0;

    public static GameListFeedAdManager getInstance() {
        if (sInstance == null) {
            synchronized (GameListFeedAdManager.class) {
                if (sInstance == null) {
                    sInstance = new GameListFeedAdManager();
                }
            }
        }
        return sInstance;
    }

    private GameListFeedAdManager() {
    }

    public void setNeedLoadSize(int needLoadSize) {
        this.needLoadSize = needLoadSize;
        loadAd();
    }

    public void loadAd() {
        // Cleared first, so a direct call always starts a request; only showAd consults the flag
        // to avoid overlapping ones.
        loading = false;
        boolean gameListAdSwitch = AdStatsReporter.getValue("", "game_list_ad_switch", Boolean
                        .valueOf(true),
                boolean.class).booleanValue();
        if (!gameListAdSwitch) {
            Logger.info("gamesdk_ttListFeedAdM", "loadAd gameListAdSwitch is false");
            return;
        }
        codeId = HostAdConfig.getGameListFeedId();
        if (TextUtils.isEmpty(codeId)) {
            Logger.info("gamesdk_ttListFeedAdM", "loadAd gameListFeedId is empty");
            return;
        }
        if (adSlot == null) {
            // Built once with a fixed reward name, an amount of 3 and a batch size of 3, so later
            // id changes do not reach it.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 150)
                    .setRewardName("金币")
                    .setRewardAmount(3)
                    .setAdCount(3)
                    .setUserID("user123").build();
        }
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppConfig.getContext());
            } catch (Exception e) {
                Log.e("gamesdk_ttListFeedAdM", "context", e);
                ErrorReporter.report("createAdNative-游戏列表信息流", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }
        loading = true;
        Logger.info("gamesdk_ttListFeedAdM", "loadAd mCodeId:" + codeId + " mNeedLoadAdSize: " + needLoadSize);
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                Logger.error("gamesdk_ttListFeedAdM", "loadAd onError" + "mTTAds.size: " + feedAds.size() + " mTryAdTime: " + tryCount + " code: " + code + " message: " + message);
                // retry once while there are more slots waiting than loaded ads
                if (tryCount < 1 && feedAds.size() < adCallbacks.size()) {
                    // tryCount is reset after a success or after the second error is reported, so
                    // each run of failures gets a single retry.
                    tryCount++;
                    loadAd();
                } else {
                    tryCount = 0;
                    reportError((byte) 21);
                    ErrorReporter.report("onError-游戏列表信息流", code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                loading = false;
                tryCount = 0;
                // An empty batch immediately requests again.
                if (list == null || list.size() == 0) {
                    Logger.info("gamesdk_ttListFeedAdM", "loadAd onFeedAdLoad empty ad");
                    loadAd();
                    return;
                }
                feedAds.addAll(list);
                Logger.info("gamesdk_ttListFeedAdM", "loadAd onFeedAdLoad size: " + list.size() + " total: " + feedAds.size());
                updateAds();
            }
        });
    }

    /**
     * 显示游戏列表信息流广告
     */
    public void showAd(int position, FeedAdCallback feedAdCallback) {
        if (feedAdCallback == null) {
            return;
        }
        // Matching is by registration order: positions 3, 9, 15 registered in that order map to
        // ads 0, 1 and 2.
        int index = positions.indexOf(position);
        if (index > -1) {
            Logger.debug("gamesdk_ttListFeedAdM", "showAd position: " + position + " index: " + index + " size: " + feedAds.size());
            if (feedAds.size() > index) {
                // Repeat calls for a known position pass the same ad again.
                feedAdCallback.show(feedAds.get(index));
                shownFlags.set(index, true);
            } else {
                if (!loading) {
                    loadAd();
                }
            }
        } else {
            // The new slot's index equals the previous slot count.
            positions.add(position);
            adCallbacks.add(feedAdCallback);
            shownFlags.add(false);
            index = positions.indexOf(position);
            Logger.debug("gamesdk_ttListFeedAdM", "showAd position: " + position + " newIndex: " + index + " size: " + feedAds.size());
            if (feedAds.size() > index) {
                feedAdCallback.show(feedAds.get(index));
                shownFlags.set(index, true);
            } else {
                if (!loading) {
                    loadAd();
                }
            }
        }
    }

    private void updateAds() {
        int feedSize = feedAds.size();
        int callbackSize = adCallbacks.size();
        if (callbackSize > 0) {
            // Example: 2 ads and 4 slots serve slots 0 and 1, then load again because 2 < 4.
            for (int i = 0; i < feedSize && i < callbackSize; i++) {
                if (!shownFlags.get(i)) {
                    Logger.debug("gamesdk_ttListFeedAdM", "updateAd position: " + String.valueOf(positions.get(i)) + " size: " + feedSize);
                    adCallbacks.get(i).show(feedAds.get(i));
                    shownFlags.set(i, true);
                }
            }
        }

        if (feedSize < needLoadSize || feedSize < callbackSize) {
            loadAd();
        }
    }

    /**
     * Unlike the express manager, this keeps the same instance and its needLoadSize. The slot and
     * native loader are rebuilt on the next load.
     */
    public void destroyAd() {
        Logger.debug("gamesdk_ttListFeedAdM", "destroyAd");
        feedAds.clear();
        adCallbacks.clear();
        positions.clear();
        shownFlags.clear();
        adSlot = null;
        adNative = null;
    }

    private void reportError(byte errorCode) {
        new AdEventReporter().report("", codeId, "", errorCode, "游戏列表信息流", "游戏列表信息流", "信息流", "穿山甲");
    }


    public interface FeedAdCallback {
        void show(TTFeedAd feedAd);
    }

}
