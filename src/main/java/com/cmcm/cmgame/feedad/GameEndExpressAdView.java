/*
 * Wraps one template-style feed ad slot from the TTAdSdk for the game-end screen. loadAdInternal
 * builds the AdSlot and TTAdNative once, then fills the ads cache from the load callback and can
 * show straight away when asked. showAd takes the first cached ad, puts an inflated item layout
 * into the caller's parent, and calls render. onRenderSuccess moves the rendered view into the
 * layout's container and preloads the next ad. adParent, gameName and gameId are shared between
 * these calls and the async callbacks. dismissAd nulls adParent and the views, so callbacks that
 * arrive later show nothing.
 */
package com.cmcm.cmgame.feedad;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.report.AdEventReporter;
import com.cmcm.cmgame.report.ErrorReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GameEndExpressAdView {
    /**
     * Each show removes the head of this cache, and each successful load replaces the whole
     * contents.
     */
    private List<TTNativeExpressAd> ads = new ArrayList<>();
    /**
     * Built on the first load only, so size config changes made after that do not reach later
     * requests.
     */
    private AdSlot adSlot;

    private String codeId;
    private ViewGroup adParent;
    private View adView;
    private FrameLayout adContainer;
    private TTAdNative adNative;
    private String gameName;
    private String gameId;

    public GameEndExpressAdView(String codeId) {
        this.codeId = codeId;
    }

    public void loadAndShowAd(ViewGroup adParent, String gameName, String gameId) {
        Logger.info("gamesdk_ttExpressFeedAd", "loadAndShowAd mCodeId:" + codeId);
        this.adParent = adParent;
        this.gameName = gameName;
        this.gameId = gameId;
        loadAdInternal(true);
    }

    public void loadAd() {
        loadAdInternal(false);
    }

    public void loadAdInternal(boolean showAd) {
        Logger.info("gamesdk_ttExpressFeedAd", "loadAd mCodeId:" + codeId);
        if (adSlot == null) {
            // Example: a screen width of 1080 gives 1080 * 0.82 - 5 = 880.6; any width up to about
            // 6.1 gives a result of 0 or less and falls back to 290.
            float expressWidth = DisplayUtils.getScreenWidth(AppConfig.getContext()) * 0.82f - 5;
            if (expressWidth <= 0) {
                expressWidth = 290;
            }
            float expressHeight = 235;
            // A configured size overrides both the computed width and the default height of 235.
            if (HostAdConfig.getGameEndExpressAdSize() != null) {
                expressWidth = HostAdConfig.getGameEndExpressAdSize().getWidth();
                expressHeight = HostAdConfig.getGameEndExpressAdSize().getHeight();
            }
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressWidth, expressHeight)
                    .setImageAcceptedSize(600, 150)
                    .build();
        }
        // If creation throws or returns null, this load is abandoned; the next load tries to
        // create it again.
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppConfig.getContext());
            } catch (Exception e) {
                Log.e("gamesdk_ttExpressFeedAd", "context", e);
                ErrorReporter.report("createAdNative-游戏退出模板信息流", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Logger.info("gamesdk_ttExpressFeedAd", "loadAd onError code: " + code + " message: " + message);
                reportAdEvent((byte) 21);
                ErrorReporter.report("onError-游戏退出模板信息流", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result leaves the previous cache untouched.
                if (!list.isEmpty()) {
                    for (TTNativeExpressAd ad : list) {
                        Logger.info("gamesdk_ttExpressFeedAd", "loadAd onNativeAdLoad imageMode: " + ad.getImageMode() + " type:" + ad.getInteractionType());
                    }
                    // The cache is replaced rather than appended to, so it holds only the latest
                    // batch. The slot asks for one ad.
                    ads.clear();
                    ads.addAll(list);
                    // adParent is null after dismissAd, so a load-and-show that finishes after
                    // dismissal only fills the cache.
                    if (showAd && adParent != null) {
                        showAd(adParent, gameName, gameId);
                    }
                }
            }
        });
    }

    public boolean showAd(ViewGroup adParent, String gameName, String gameId) {
        this.adParent = adParent;
        this.gameName = gameName;
        this.gameId = gameId;

        // With nothing cached, the parent is hidden and a plain load starts. The ad only appears
        // on a later showAd call.
        if (ads.isEmpty()) {
            Logger.debug("gamesdk_ttExpressFeedAd", "showAd error ad is empty and mCodeId: " + codeId);
            this.adParent.setVisibility(View.GONE);
            loadAd();

            return false;
        }
        // The inflated item is reused across shows until dismissAd clears it.
        if (adView == null) {
            createAdView();
        }
        try {
            TTNativeExpressAd ad = ads.get(0);
            // The ad is taken out before rendering, so the same ad is never handed out twice, even
            // if rendering later fails.
            ads.remove(0);
            adView.setVisibility(View.VISIBLE);
            // Removing before adding keeps exactly one copy of the item in the parent when showAd
            // is called again on the same parent.
            this.adParent.removeView(adView);
            this.adParent.addView(adView);
            this.adParent.setVisibility(View.VISIBLE);
            // Choosing a dislike reason empties and hides the whole parent. adView stays set, so
            // the next show adds it back.
            DislikeDialog dislikeDialog = new DislikeDialog(this.adParent.getContext(), ad.getFilterWords());
            dislikeDialog.setDislikeCallback(new DislikeDialog.DislikeCallback() {
                @Override
                public void onSelected(FilterWord filterWord) {
                    if (GameEndExpressAdView.this.adParent != null) {
                        GameEndExpressAdView.this.adParent.removeAllViews();
                        GameEndExpressAdView.this.adParent.setVisibility(View.GONE);
                    }
                }
            });

            ad.setDislikeDialog(dislikeDialog);
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    Logger.info("gamesdk_ttExpressFeedAd", "onAdShow and mCodeId: " + codeId);
                    reportAdEvent((byte) 1);
                    AdStatsReporter.report(GameEndExpressAdView.this.gameId, 14, 1);
                }

                @Override
                public void onAdClicked(View view, int type) {
                    Logger.info("gamesdk_ttExpressFeedAd", "onAdClicked and mCodeId: " + codeId);
                    reportAdEvent((byte) 2);
                    AdStatsReporter.report(GameEndExpressAdView.this.gameId, 14, 2);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Logger.info("gamesdk_ttExpressFeedAd", "onRenderSuccess and mCodeId: " + codeId);
                    // adContainer is null after dismissAd, so a render that completes afterwards
                    // is discarded and does not trigger a preload.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                        // Preloads the next ad as soon as this one is on screen, so the following
                        // showAd normally finds the cache non-empty.
                        loadAd();
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }
            });
            ad.render();
            Logger.info("gamesdk_ttExpressFeedAd", "showAd and type: " + ad.getInteractionType() + " mCodeId: " + codeId);
            return true;
        } catch (Exception e) {
            Log.e("gamesdk_ttExpressFeedAd", "context", e);
            this.adParent.setVisibility(View.GONE);
            Logger.error("gamesdk_ttExpressFeedAd", "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
            return false;
        }
    }

    /**
     * Needs adParent to be set, which showAd does before calling this.
     */
    private void createAdView() {
        adView = LayoutInflater.from(adParent.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
        adView.findViewById(R.id.cmgame_sdk_ad_bottom_line).setVisibility(View.GONE);
        adContainer = adView.findViewById(R.id.cmgame_sdk_ad_container);
    }

    /**
     * Drops the parent, so a pending load shows nothing. Views are removed only if one was
     * created. Cached ads are kept, and the next showAd inflates a fresh view.
     */
    public void dismissAd() {
        if (adView != null) {
            Logger.info("gamesdk_ttExpressFeedAd", "dismissAd");
            adView.setVisibility(View.GONE);
            adParent.setVisibility(View.GONE);
            adParent.removeView(adView);
            adContainer.removeAllViews();
            adContainer = null;
            adView = null;
        }
        adParent = null;
    }

    /**
     * The codes used in this class are 1 for show, 2 for click and 21 for load error.
     */
    private void reportAdEvent(byte event) {
        new AdEventReporter().report("", codeId, "", event, "游戏退出模板信息流", gameName, "模板信息流", "穿山甲");
    }
}
