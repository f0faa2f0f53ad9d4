/*
 * Keeps a growing pool of template feed ads for the game list and hands them out to list positions
 * in the order those positions first ask. The positions, adCallbacks and shownFlags lists are
 * parallel: the slot at index i gets the ad at index i. showAd registers slots and serves them if
 * an ad already exists. loadAd requests batches of three, and updateAds delivers to waiting slots
 * after each batch. Loading continues while the pool is smaller than needLoadSize or the number of
 * slots. A failed load is retried once when slots are still waiting. destroyAd clears everything
 * and discards the instance.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.report.AdEventReporter;
import com.cmcm.cmgame.report.ErrorReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListExpressAdManager {

    private static volatile GameListExpressAdManager sInstance;
    /**
     * Ads are only appended and are removed only by destroyAd, so the ad at a given index stays
     * tied to the same slot.
     */
    private List<TTNativeExpressAd> expressAds = new ArrayList<>();
    /**
     * These three lists always grow together in showAd, so one index refers to the same slot in
     * each of them.
     */
    private List<ExpressAdCallback> adCallbacks = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private List<Boolean> shownFlags = new ArrayList<>();
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Stays 0 until setNeedLoadSize is called, so until then only registered slots drive extra
     * loads.
     */
    private int needLoadSize;
    private String codeId;
    private boolean loading = false;
    private int tryCount = 0;

    public static GameListExpressAdManager getInstance() {
        if (sInstance == null) {
            synchronized (GameListExpressAdManager.class) {
                if (sInstance == null) {
                    sInstance = new GameListExpressAdManager();
                }
            }
        }
        return sInstance;
    }

    private GameListExpressAdManager() {
    }

    public void setNeedLoadSize(int needLoadSize) {
        this.needLoadSize = needLoadSize;
        loadAd();
    }

    public void loadAd() {
        // The flag is cleared first, so a direct call always issues a new request even while one
        // is in flight; only showAd checks it.
        loading = false;
        boolean gameListAdSwitch = AdStatsReporter.getValue("", "game_list_ad_switch", Boolean
                        .valueOf(true),
                boolean.class).booleanValue();
        if (!gameListAdSwitch) {
            Logger.info("gamesdk_expressFeedAdM", "loadAd gameListAdSwitch is false");
            return;
        }
        codeId = HostAdConfig.getGameListExpressFeedId();
        if (TextUtils.isEmpty(codeId)) {
            Logger.info("gamesdk_expressFeedAdM", "loadAd gameListFeedId is empty");
            return;
        }
        if (adSlot == null) {
            // Example: a screen width of 1080 gives 1050, and a width of 30 or less falls back to
            // 330. The height stays 0 unless a size is configured.
            float expressWidth = DisplayUtils.getScreenWidth(AppConfig.getContext()) - 30;
            if (expressWidth <= 0) {
                expressWidth = 330;
            }
            float expressHeight = 0;
            if (HostAdConfig.getGameListExpressAdSize() != null) {
                expressHeight = HostAdConfig.getGameListExpressAdSize().getHeight();
                expressWidth = HostAdConfig.getGameListExpressAdSize().getWidth();
            }
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressWidth, expressHeight)
                    .setImageAcceptedSize(600, 150)
                    .setAdCount(3).build();
        }
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppConfig.getContext());
            } catch (Exception e) {
                Log.e("gamesdk_expressFeedAdM", "loadAd ", e);
                ErrorReporter.report("createAdNative-游戏列表信息流", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }
        loading = true;
        Logger.info("gamesdk_expressFeedAdM", "loadAd mCodeId:" + codeId + " mNeedLoadAdSize: " + needLoadSize);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                loading = false;
                Logger.error("gamesdk_expressFeedAdM", "loadAd onError" + " mTTAds.size: " + expressAds.size() + " mTryAdTime: " + tryCount + " code: " + code + " message: " + message);
                // retry once while there are more slots waiting than loaded ads
                if (tryCount < 1 && expressAds.size() < adCallbacks.size()) {
                    // tryCount returns to 0 after a success or after giving up. Example: with 2
                    // ads and 4 slots, a first error retries and a second error is reported.
                    tryCount++;
                    loadAd();
                } else {
                    tryCount = 0;
                    reportError((byte) 21);
                    ErrorReporter.report("onError-游戏列表信息流", code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                loading = false;
                tryCount = 0;
                // An empty batch asks again straight away.
                if (list == null || list.size() == 0) {
                    Logger.info("gamesdk_expressFeedAdM", "loadAd onFeedAdLoad empty ad");
                    loadAd();
                    return;
                }
                // New ads go on the end of the pool, so earlier slots keep their ads and new ones
                // fill the next indexes.
                expressAds.addAll(list);
                Logger.info("gamesdk_expressFeedAdM", "loadAd onFeedAdLoad size: " + list.size() + " total: " + expressAds.size());
                updateAds();
            }
        });
    }

    /**
     * 显示游戏列表信息流广告
     */
    public void showAd(int position, ExpressAdCallback expressAdCallback) {
        if (expressAdCallback == null) {
            return;
        }
        // The index is registration order, not the position value. Example: positions registered
        // as 5, 12, 20 mean position 12 gets the ad at index 1.
        int index = positions.indexOf(position);
        if (index > -1) {
            Logger.debug("gamesdk_expressFeedAdM", "showAd position: " + position + " index: " + index + " size: " + expressAds.size());
            if (expressAds.size() > index) {
                // A position already registered gets the same ad again on each call, for example
                // when its list item is rebound.
                expressAdCallback.show(expressAds.get(index));
                shownFlags.set(index, true);
            } else {
                if (!loading) {
                    loadAd();
                }
            }
        } else {
            // A new slot goes at the end, so its index equals the slot count before it was added.
            positions.add(position);
            adCallbacks.add(expressAdCallback);
            shownFlags.add(false);
            index = positions.indexOf(position);
            Logger.debug("gamesdk_expressFeedAdM", "showAd position: " + position + " newIndex: " + index + " size: " + expressAds.size());
            if (expressAds.size() > index) {
                expressAdCallback.show(expressAds.get(index));
                shownFlags.set(index, true);
            } else {
                if (!loading) {
                    loadAd();
                }
            }
        }
    }

    /**
     * Serves slots not yet shown, up to the smaller of the two list sizes. Example: 3 ads and 5
     * slots serve slots 0–2, then load again because 3 < 5.
     */
    private void updateAds() {
        int adsSize = expressAds.size();
        int callbackSize = adCallbacks.size();
        if (callbackSize > 0) {
            for (int i = 0; i < adsSize && i < callbackSize; i++) {
                if (!shownFlags.get(i)) {
                    Logger.debug("gamesdk_expressFeedAdM", "updateAd position: " + String.valueOf(positions.get(i)) + " size: " + adsSize);
                    adCallbacks.get(i).show(expressAds.get(i));
                    shownFlags.set(i, true);
                }
            }
        }

        if (adsSize < needLoadSize || adsSize < callbackSize) {
            loadAd();
        }
    }

    /**
     * Nulling sInstance makes the next getInstance build a fresh manager. Callbacks from a load
     * already in flight still act on this old object.
     */
    public void destroyAd() {
        Logger.debug("gamesdk_expressFeedAdM", "destroyAd");
        expressAds.clear();
        adCallbacks.clear();
        positions.clear();
        shownFlags.clear();
        adSlot = null;
        adNative = null;
        sInstance = null;
    }

    private void reportError(byte errorCode) {
        new AdEventReporter().report("", codeId, "", errorCode, "游戏列表信息流", "游戏列表信息流", "模板信息流", "穿山甲");
    }

    /**
     * Receives the ad for one slot, either directly from showAd or later from updateAds once a
     * batch arrives.
     */
    public interface ExpressAdCallback {
        void show(TTNativeExpressAd expressAd);
    }
}
