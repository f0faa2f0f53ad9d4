/*
 * Holds at most one ready ad of each of three kinds from the ad network SDK and hands them to the
 * game screen on demand. Loads are started ahead, and their results land in fields from the SDK's
 * callbacks. A show that finds its field empty returns false; for the banner or the interaction ad
 * it also sets a wanted flag, which the render callback checks so the ad appears once ready.
 * Reward videos are taken on show and reloaded on close. Load errors, shows, clicks and render
 * failures are reported through AdEventReporter, and destroy() drops the activity, the container
 * and the ads.
 */
package com.cmcm.cmgame.ad.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.cmgame.ad.AdCallback;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.gamedata.AdSettings;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.AdEventReporter;

import java.util.List;

/**
 * GameAdManager's back end on the ad network SDK: a reward video, a banner in the screen's ad
 * container and an interaction ad. Each is loaded ahead; a show with nothing ready returns false,
 * and a banner or interaction ad asked for before it has rendered is shown once it renders.
 * The message container is not used by this back end.
 */
public class FallbackAdController {
    private static final String TAG = "gamesdk_FallbackAd";

    /**
     * activity and adContainer are nulled by destroy(); showBannerAd and showInteractionAd test
     * them before use.
     */
    private Activity activity;
    private ViewGroup adContainer;
    private final String gameId;
    private final String gameName;
    private final TTAdNative adNative;
    private TTRewardVideoAd rewardAd;
    /** The rendered banner view and interaction ad; null until rendered. */
    private View bannerView;
    private TTNativeExpressAd interactionAd;
    /**
     * Set when a show is asked for before the ad has rendered; onRenderSuccess reads it to show
     * the ad then. bannerWanted is never reset, so once it is set every later rendered banner is
     * put up.
     */
    private boolean bannerWanted;
    private boolean interactionWanted;

    public FallbackAdController(Activity activity, GameInfo info, ViewGroup messageContainer, ViewGroup adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.gameId = info.getGameId();
        this.gameName = info.getName();
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    public void loadRewardAd() {
        // A load starts only when no video is held.
        if (rewardAd != null) {
            return;
        }
        final String adId = HostAdConfig.getRewardAdId();
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setAdCount(1).build();
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.info(TAG, "reward video load error " + code + " " + message);
                // A load error is only logged and reported. rewardAd stays null, so showRewardAd
                // returns false until another load succeeds.
                report(adId, (byte) 21, "游戏激励视频", "激励视频");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                rewardAd = ad;
            }
        });
    }

    /** A loaded video is shown once; the next one is loaded when it closes. */
    public boolean showRewardAd(final AdCallback callback) {
        if (rewardAd == null) {
            return false;
        }
        final String adId = HostAdConfig.getRewardAdId();
        TTRewardVideoAd ad = rewardAd;
        // The field is cleared before showing, so a second show during this video returns false
        // rather than showing the same ad twice.
        rewardAd = null;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                report(adId, (byte) 1, "游戏激励视频", "激励视频");
                callback.onAdShow();
            }

            @Override
            public void onAdClose() {
                callback.onAdClose();
                // The next video is loaded only after this one closes, so at most one video is
                // held while one plays.
                loadRewardAd();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The reward is given only when the SDK verifies it. A video closed early reaches
                // onAdClose without onAdReward.
                if (rewardVerify) {
                    callback.onAdReward();
                }
            }
        });
        ad.showRewardVideoAd(activity);
        return true;
    }

    public void loadBannerAd() {
        if (bannerView == null) {
            loadExpressAd(true);
        }
    }

    public boolean showBannerAd() {
        // With no rendered banner or no container, the request is remembered, and onRenderSuccess
        // calls back into this method when the banner arrives.
        if (bannerView == null || adContainer == null) {
            bannerWanted = true;
            return false;
        }
        // A banner that already has a parent is not added again. Otherwise the container is
        // emptied first, so it holds only this banner.
        if (bannerView.getParent() == null) {
            adContainer.removeAllViews();
            adContainer.addView(bannerView);
        }
        adContainer.setVisibility(View.VISIBLE);
        return true;
    }

    public boolean hasBannerAd() {
        return bannerView != null;
    }

    public void loadInteractionAd() {
        if (interactionAd == null) {
            loadExpressAd(false);
        }
    }

    /** A rendered interaction ad is shown once. */
    public boolean showInteractionAd() {
        // Same rule as the banner: a show asked for before render, or after destroy, is remembered
        // for the render callback.
        if (interactionAd == null || activity == null) {
            interactionWanted = true;
            return false;
        }
        interactionWanted = false;
        interactionAd.showInteractionExpressAd(activity);
        // The ad is dropped after showing, so another show needs a new loadInteractionAd.
        interactionAd = null;
        return true;
    }

    /** Nothing of these ads runs in the background, so there is nothing to pause. */
    public void pauseAds() {
    }

    public void destroy() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        activity = null;
        adContainer = null;
        rewardAd = null;
        bannerView = null;
        interactionAd = null;
    }

    /** Loads and renders the banner (banner true) or the interaction ad. */
    private void loadExpressAd(final boolean banner) {
        // Both kinds share this loader. The banner flag picks the id, the report names and the
        // requested express view size: 320 by 50 for the banner, 300 by 300 for the interaction
        // ad.
        final String adId = banner ? HostAdConfig.getBannerAdId() : AdSettings.getCsjInteractionId();
        final String pageType = banner ? "游戏Banner" : "游戏插屏";
        final String adType = banner ? "Banner" : "插屏";
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).setAdCount(1)
                .setExpressViewAcceptedSize(banner ? 320 : 300, banner ? 50 : 300).build();
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.info(TAG, adType + " load error " + code + " " + message);
                report(adId, (byte) 21, pageType, adType);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is dropped without a report. Only the first ad is used, since
                // one was asked for.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        report(adId, (byte) 2, pageType, adType);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        report(adId, (byte) 1, pageType, adType);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        report(adId, (byte) 40, pageType, adType);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The ad is stored only once it renders, so the has and show calls see
                        // nothing between load and render. A failed render leaves the field null.
                        if (banner) {
                            bannerView = view;
                            if (bannerWanted) {
                                showBannerAd();
                            }
                        } else {
                            interactionAd = ad;
                            if (interactionWanted) {
                                showInteractionAd();
                            }
                        }
                    }
                });
                ad.render();
            }
        };
        // One listener serves both kinds; only the SDK load method differs.
        if (banner) {
            adNative.loadBannerExpressAd(slot, listener);
        } else {
            adNative.loadInteractionExpressAd(slot, listener);
        }
    }

    private void report(String adId, byte event, String pageType, String adType) {
        // Every report carries the game's id and name, an empty third field and the source name
        // fixed for this back end.
        new AdEventReporter().report(gameId, adId, "", event, pageType, gameName, adType, "穿山甲");
    }
}
