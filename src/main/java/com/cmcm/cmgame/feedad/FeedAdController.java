/*
 * Requests feed ads from the ad SDK and shows them one at a time inside a host container. loadAd
 * builds the ad slot and native client once and replaces the local cache with each non-empty
 * result. showAd consumes the first cached ad: it binds the ad's image, title, description and
 * logo into item views that are inflated lazily, hooks show and click reporting, then preloads the
 * next ad. dismissAd detaches and drops the views, and the next showAd inflates new ones. Reports
 * carry the code id plus the gameId and gameName from the last show or load call.
 */
package com.cmcm.cmgame.feedad;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.report.AdEventReporter;
import com.cmcm.cmgame.report.ErrorReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedAdController {

    /**
     * Ads from the latest successful load; showAd removes from the front, so each ad is shown at
     * most once.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();
    private String codeId;
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Host view set by loadAndShowAd or showAd and cleared by dismissAd; initAdViews needs it for
     * its inflation context.
     */
    private ViewGroup adContainer;
    private FrameLayout adFrame;
    private ImageView imageView;
    private TextView descView;
    private TextView titleView;
    private ViewGroup contentLayout;
    private View adItemView;
    private ImageView logoView;

    private String gameName;
    private String gameId;

    public FeedAdController(String codeId) {
        this.codeId = codeId;
    }

    /**
     * Stores the container and game fields before loading so that onFeedAdLoad can show into them
     * when the result arrives.
     */
    public void loadAndShowAd(ViewGroup container, String gameName, String gameId) {
        Logger.debug("gamesdk_ttFeedAd", "loadAndShowAd mCodeId:" + codeId);
        this.adContainer = container;
        this.gameName = gameName;
        this.gameId = gameId;
        loadAd(true);
    }

    public void preloadAd() {
        loadAd(false);
    }

    /**
     * 请求广告
     *
     * @param showNow 是否是缓存出来就播放
     */
    public void loadAd(final boolean showNow) {
        Logger.debug("gamesdk_ttFeedAd", "loadAd mCodeId:" + codeId);
        // The slot and the native client are built on first use and reused by every later request.
        if (adSlot == null) {
            adSlot = new AdSlot.Builder().setCodeId(codeId)      // 广告位id
                    .setSupportDeepLink(true).setImageAcceptedSize(600, 150)
                    .setRewardName("金币") // 奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setAdCount(1) //请求广告数量
                    .setUserID("user123")
                    .build();
        }
        if (adNative == null) {
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppConfig.getContext());
            } catch (Exception ex) {
                Log.e("gamesdk_ttFeedAd", "loadAd: ", ex);
                ErrorReporter.report("createAdNative-游戏退出信息流", 0, ex.getMessage());
            }
            // If creating the client threw, no request is made; adNative stays null, so the next
            // call tries to create it again.
            if (adNative == null) {
                return;
            }
        }

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            //请求广告失败
            public void onError(int code, String message) {
                Logger.debug("gamesdk_ttFeedAd", "loadAd onError code: " + code + " message: " + message);
                reportEvent((byte) 21);
                ErrorReporter.report("onError-游戏退出信息流", code, message);
            }

            //请求广告成功
            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result leaves the existing cache untouched.
                if (!ads.isEmpty()) {
                    for (TTFeedAd ad : ads) {
                        Logger.debug("gamesdk_ttFeedAd", "loadAd onNativeAdLoad imageMode: " + ad.getImageMode() + " title:" + ad.getTitle() + " desc: " + ad.getDescription());
                    }
                    feedAds.clear();
                    feedAds.addAll(ads);
                    // showNow belongs to each request, so a preload that finishes later never
                    // shows. A showing load uses whatever container is stored when it completes,
                    // and shows nothing once dismissAd has dropped it.
                    if (showNow && adContainer != null) {
                        showAd(adContainer, FeedAdController.this.gameName, FeedAdController.this.gameId);
                    }
                }
            }
        });
    }

    /**
     * 展示广告
     *
     * @param container ad的container
     */
    public boolean showAd(ViewGroup container, String gameName, String gameId) {
        // The container is stored before the empty check, so even a failed call hides the given
        // container.
        adContainer = container;
        this.gameName = gameName;
        this.gameId = gameId;
        // Nothing cached: hide the container, start a load for next time and report false; this
        // call never shows the ad being fetched.
        if (feedAds.isEmpty()) {
            Logger.info("gamesdk_ttFeedAd", "showAd error ad is empty and mCodeId: " + codeId);
            adContainer.setVisibility(View.GONE);
            preloadAd();
            return false;
        }

        if (adItemView == null) {
            initAdViews();
        }

        try {
            // For example, with one cached ad, it is taken and removed, the cache becomes empty,
            // and preloadAd at the end refills it for the next call.
            TTFeedAd ad = feedAds.get(0);
            if (ad == null) {
                return false;
            }
            feedAds.remove(0);
            // The image is loaded only when the first entry has a non-empty URL; otherwise the
            // view keeps whatever it showed before.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty() && !TextUtils.isEmpty(ad.getImageList().get(0).getImageUrl())) {
                ImageLoader.load(AppConfig.getContext(), ad.getImageList().get(0).getImageUrl(), imageView);
            }
            descView.setText(ad.getDescription());
            titleView.setText(ad.getTitle());
            logoView.setImageBitmap(ad.getAdLogo());
            List<View> clickViews = new ArrayList<>();
            clickViews.add(imageView);
            adItemView.setVisibility(View.VISIBLE);
            // Removing before adding keeps the item attached once, even when showAd is called
            // again with the same container.
            adContainer.removeView(adItemView);
            adContainer.addView(adItemView);
            adContainer.setVisibility(View.VISIBLE);

            // The image view is passed as both the click list and the creative-click list, so both
            // callbacks report the same click event.
            ad.registerViewForInteraction(contentLayout, clickViews, clickViews,
                    new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            Logger.debug("gamesdk_ttFeedAd", "onAdClicked and mCodeId: " + FeedAdController.this.codeId);
                            reportEvent((byte) 2);
                            AdStatsReporter.report(FeedAdController.this.gameId, 13, 2);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            Logger.debug("gamesdk_ttFeedAd", "onAdCreativeClick and mCodeId: " + FeedAdController.this.codeId);
                            reportEvent((byte) 2);
                            AdStatsReporter.report(FeedAdController.this.gameId, 13, 2);
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            Logger.debug("gamesdk_ttFeedAd", "onAdShow and mCodeId: " + FeedAdController.this.codeId);
                            reportEvent((byte) 1);
                            AdStatsReporter.report(FeedAdController.this.gameId, 13, 1);
                        }
                    });

            Logger.debug("gamesdk_ttFeedAd", "showAd and type: " + ad.getInteractionType() + " title: " + ad.getTitle() + " desc: " + ad.getDescription()
                    + " url: " + (ad.getImageList() != null && !ad.getImageList().isEmpty() ? ad.getImageList().get(0).getImageUrl() : ""));
            preloadAd();
            return true;
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
            Logger.warn("gamesdk_ttFeedAd", "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
            return false;
        }
    }

    /**
     * Inflates the item shell, hides its bottom line and nests the native layout inside its ad
     * frame; adContainer must already be set, as showAd ensures.
     */
    private void initAdViews() {
        adItemView = LayoutInflater.from(adContainer.getContext())
                .inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
        View adBottomLine = adItemView.findViewById(R.id.cmgame_sdk_ad_bottom_line);
        adBottomLine.setVisibility(View.GONE);
        contentLayout = adItemView.findViewById(R.id.cmgame_sdk_content_layout);
        adFrame = adItemView.findViewById(R.id.cmgame_sdk_ad_container);
        View nativeLayout = LayoutInflater.from(adContainer.getContext())
                .inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null, false);
        imageView = nativeLayout.findViewById(R.id.cmgame_sdk_flow_ad_image);
        logoView = nativeLayout.findViewById(R.id.cmgame_sdk_ad_logo);
        titleView = nativeLayout.findViewById(R.id.cmgame_sdk_ad_title);
        descView = nativeLayout.findViewById(R.id.cmgame_sdk_ad_desc);
        adFrame.addView(nativeLayout);
    }

    /**
     * Drops the container, so a pending load shows nothing. If ad views exist, it detaches and
     * drops every view so the next showAd inflates fresh ones. The cached ads and the ad client
     * are kept.
     */
    public void dismissAd() {
        if (adItemView != null) {
            Logger.debug("gamesdk_ttFeedAd", "dismissAd");
            adItemView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            adContainer.removeView(adItemView);
            adFrame.removeAllViews();
            contentLayout = null;
            adFrame = null;
            imageView = null;
            logoView = null;
            titleView = null;
            descView = null;
            adItemView = null;
        }
        adContainer = null;
    }

    /**
     * Every event goes out with the same fixed placement labels, plus this controller's codeId and
     * the current gameName.
     */
    private void reportEvent(byte eventId) {
        new AdEventReporter().report("", codeId, "", eventId, "游戏退出信息流", gameName, "信息流", "穿山甲");
    }
}
