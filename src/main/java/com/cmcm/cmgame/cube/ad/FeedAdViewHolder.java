/*
 * Shows one game-list ad card, choosing between a template (express) ad and a native feed ad based
 * on the host's ad ids. The presenter's bind calls loadAd, which requests an ad from the matching
 * manager and binds it when the manager's callback delivers it. A null ad, missing ids or a native
 * binding exception collapse the card. Express ads are rendered and their rendered view is placed
 * in adContainer, while native ads fill a lazily inflated layout whose image is registered for
 * clicks. Show, click and dislike callbacks report events tagged with the relevant ad id, and a
 * layout listener added in bind and removed in release sets pendingRender.
 */
package com.cmcm.cmgame.cube.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.common.view.cubeview.CubeViewManager;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.feedad.DislikeDialog;
import com.cmcm.cmgame.feedad.GameListExpressAdManager;
import com.cmcm.cmgame.feedad.GameListFeedAdManager;
import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;
import com.cmcm.cmgame.report.AdEventReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class FeedAdViewHolder extends CardViewHolder implements AdCellContract {
    private static final String TAG = "gamesdk_listAd";
    /**
     * Set by the layout listener and consumed by the next express onAdShow, which renders the ad
     * again and clears it.
     */
    private boolean pendingRender = false;
    private ViewGroup cardContainer;

    private FrameLayout adContainer;
    private ImageView imageView;
    private TextView descView;
    private ImageView logoView;
    private TextView titleView;
    private View adView;

    /**
     * Any non-zero state reported by CubeViewManager raises pendingRender; state 0 leaves the flag
     * unchanged rather than clearing it.
     */
    private CubeViewManager.CubeLayoutListener layoutListener = new CubeViewManager.CubeLayoutListener() {

        @Override
        public void onStateChanged(int state) {
            if (state == 0) {
                return;
            }
            pendingRender = true;
        }
    };

    // 信息流广告id
    private String feedId = HostAdConfig.getFeedAdId();
    // 模板广告id
    private String expressFeedId = HostAdConfig.getExpressFeedAdId();

    public FeedAdViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    @Override
    public void bind(CubeLayoutInfo info, CubeCallback callback, int pos) {
        super.bind(info, callback, pos);
        // The listener is added on every bind and taken off in release, so pendingRender only
        // changes while the card is bound.
        CubeViewManager.getInstance().addLayoutListener(layoutListener);
    }

    @Override
    public CubePresenter createPresenter() {
        return newPresenter();
    }

    private void initViews() {
        cardContainer = itemView.findViewById(R.id.cmgame_sdk_content_layout);
        adContainer = itemView.findViewById(R.id.cmgame_sdk_ad_container);
        // The card starts collapsed, with zero size and GONE, until an ad is successfully bound
        // and showContainer expands it.
        collapseContainer();
    }

    public FeedAdPresenter newPresenter() {
        return new FeedAdPresenter(this);
    }

    private void requestAd(final int position) {
        // With neither id configured no manager is asked at all and the card stays collapsed.
        if (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(expressFeedId)) {
            Logger.error(TAG, "loadAndShowAd error codeId is empty");
            collapseContainer();
            return;
        }

        // The express id is read again from HostAdConfig here, not from the cached field. When it is
        // non-empty the express path runs and the native feed path is never requested.
        if (!TextUtils.isEmpty(HostAdConfig.getExpressFeedAdId())) {
            // The callback captures position so that later logs and reports refer to the row that
            // asked for the ad.
            GameListExpressAdManager.getInstance().showAd(position, new GameListExpressAdManager.ExpressAdCallback() {
                @Override
                public void show(TTNativeExpressAd ad) {
                    bindExpressAd(ad, position);
                }
            });
            return;
        }

        GameListFeedAdManager.getInstance().showAd(position,
                new GameListFeedAdManager.FeedAdCallback() {
                    @Override
                    public void show(TTFeedAd ad) {
                        bindNativeAd(ad, position);
                    }
                });
    }

    private void bindExpressAd(final TTNativeExpressAd ad, final int position) {
        // A null ad from the manager means nothing can be shown, so the card is collapsed instead
        // of leaving an empty slot.
        if (ad == null) {
            Logger.warn(TAG, "bindExpressFeedAd error ad is empty and mExpressFeedId: "
                    + expressFeedId);

            collapseContainer();
            return;
        }

        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    Logger.info(TAG, "bindExpressFeedAd onAdClicked and position: " + position
                            + " mExpressFeedId: " + expressFeedId);

                    // Clicks report event 2 on the template id and stats code 12; shows use 1 with
                    // the same code, while the native path uses code 9.
                    reportExpressEvent((byte) 2);
                    AdStatsReporter.report("", 12, 2);
                }

                @Override
                public void onAdShow(View view, int type) {
                    Logger.info(TAG, "bindExpressFeedAd onAdShow and position: " + position
                            + " mExpressFeedId: " + expressFeedId);

                    // A layout change flagged since the last show triggers one extra render;
                    // onRenderSuccess will then replace the container's view again.
                    if (pendingRender) {
                        ad.render();
                        pendingRender = false;
                    }

                    reportExpressEvent((byte) 1);
                    AdStatsReporter.report("", 12, 1);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Logger.error(TAG, "onRenderFail " + msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Logger.info(TAG, "bindExpressFeedAd onRenderSuccess and position: " + position
                            + " mExpressFeedId: " + expressFeedId);

                    // Clearing first keeps exactly one rendered view in the container across
                    // repeated renders of the same or recycled holder.
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                    adContainer.setVisibility(View.VISIBLE);

                    showContainer();
                }
            });

            // The listener must be set before render(), since render reports its outcome through
            // onRenderSuccess or onRenderFail.
            setupDislike(ad, true);
            ad.render();

            Logger.info(TAG, "bindExpressFeedAd and position: " + position + " type: "
                    + ad.getInteractionType() + " mExpressFeedId: " + expressFeedId);
        } catch (Exception e) {
            Log.e(TAG, "Exception ", e);

            // On failure only the inner ad container is hidden; the card layout params are left as
            // they were.
            adContainer.setVisibility(View.GONE);
            Logger.error(TAG, "bindExpressFeedAd error and mExpressFeedId: "
                    + expressFeedId + " message: " + e.getMessage());
        }
    }

    // 接入dislike逻辑
    private void setupDislike(TTNativeExpressAd ad, boolean isShowDislikeIcon) {
        // The dialog path needs the ad's filter words; when the ad has none, no dislike handling
        // is attached and the method returns.
        if (isShowDislikeIcon) {
            final List<FilterWord> words = ad.getFilterWords();

            if (words == null || words.isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(cardContainer.getContext(), words);
            dislikeDialog.setDislikeCallback(new DislikeDialog.DislikeCallback() {
                @Override
                public void onSelected(FilterWord filterWord) {
                    // Picking a reason clears the ad, reports event 10 with the reason name (empty
                    // when the word is null) and collapses the card.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }

                    String source = "";
                    if (filterWord != null) {
                        source = filterWord.getName();
                    }
                    reportTemplateEvent((byte) 10, source);
                    collapseContainer();
                }
            });

            ad.setDislikeDialog(dislikeDialog);
            return;
        }

        // 使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback((Activity) cardContainer.getContext(),
                new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                        }

                        reportTemplateEvent((byte) 10, value);
                        collapseContainer();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    // 绑定普通Feed广告
    public void bindNativeAd(TTFeedAd ad, final int position) {
        if (ad == null) {
            Logger.warn(TAG, "bindNativeFeedAd error ad is empty and mFeedId: " + feedId);

            collapseContainer();
            return;
        }

        // The native layout is inflated once and reused on later binds, so its child views keep
        // whatever the previous ad set unless overwritten.
        if (adView == null) {
            inflateAdView();
        }

        try {
            // Only the first image is used; an ad without images (a video ad) shows none.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty() && !TextUtils.isEmpty(ad.getImageList().get(0).getImageUrl())) {
                ImageLoader.load(AppConfig.getContext(), ad.getImageList().get(0).getImageUrl(), imageView);
            }

            descView.setText(ad.getDescription());
            titleView.setText(ad.getTitle());
            logoView.setImageBitmap(ad.getAdLogo());

            List<View> clickViewList = new ArrayList<>();
            // Only the image is clickable; the same list is passed as both the click views and the
            // creative views.
            clickViewList.add(imageView);

            // 先将广告布局添加到父布局中
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // The whole card container is registered, so the ad layout must already be attached
            // inside it, which the previous lines ensure.
            ad.registerViewForInteraction(cardContainer, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    Logger.info(TAG, "onAdClicked and position: " + position + " mFeedId: " + feedId);

                    // Both click callbacks report the same event 2 and stats code 9, so a creative
                    // click counts like a normal click.
                    reportFeedEvent((byte) 2);
                    AdStatsReporter.report("", 9, 2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    Logger.info(TAG, "onAdCreativeClick and position: " + position + " mFeedId: " + feedId);

                    reportFeedEvent((byte) 2);
                    AdStatsReporter.report("", 9, 2);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    Logger.info(TAG, "onAdShow and position: " + position + " mFeedId: " + feedId);

                    reportFeedEvent((byte) 1);
                    AdStatsReporter.report("", 9, 1);
                }
            });

            showContainer();

            Logger.info(TAG, "bindAd and pos: " + position + " type: " + ad.getInteractionType()
                    + " title: " + ad.getTitle() + " desc: " + ad.getDescription()
                    + " url: " + (ad.getImageList() != null && !ad.getImageList().isEmpty()
                    ? ad.getImageList().get(0).getImageUrl() : ""));
        } catch (Exception e) {
            Log.e(TAG, "context", e);

            Logger.error(TAG, "bindAd error and mFeedId: "
                    + feedId + " message: " + e.getMessage());

            // Any exception while filling or registering views collapses the card so a half-filled
            // ad is not shown.
            collapseContainer();
        }
    }

    private void showContainer() {
        // The existing layout params are changed in place and then set back, which makes the
        // parent lay the card out again at full width and natural height.
        ViewGroup.LayoutParams cardLp = cardContainer.getLayoutParams();
        cardLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cardLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cardContainer.setVisibility(View.VISIBLE);
        cardContainer.setLayoutParams(cardLp);
    }

    private void collapseContainer() {
        ViewGroup.LayoutParams cardLp = cardContainer.getLayoutParams();
        // Zero width and height plus GONE make the card take no space inside the surrounding list.
        cardLp.height = 0;
        cardLp.width = 0;
        cardContainer.setVisibility(View.GONE);
        cardContainer.setLayoutParams(cardLp);
    }

    private void inflateAdView() {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied;
        // adContainer supplies default params when the view is added.
        adView = LayoutInflater.from(adContainer.getContext())
                .inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null);

        imageView = adView.findViewById(R.id.cmgame_sdk_flow_ad_image);
        logoView = adView.findViewById(R.id.cmgame_sdk_ad_logo);
        descView = adView.findViewById(R.id.cmgame_sdk_ad_desc);
        titleView = adView.findViewById(R.id.cmgame_sdk_ad_title);
    }

    private void reportFeedEvent(byte eventType) {
        // Native feed events carry the feed id and an empty tracking position.
        new AdEventReporter().report("",
                feedId,
                "",
                eventType,
                "游戏列表信息流",
                "游戏列表信息流",
                "信息流",
                "穿山甲");
    }

    private void reportExpressEvent(byte eventType) {
        // Template show and click events reuse the dislike reporter with an empty tracking
        // position.
        reportTemplateEvent(eventType, "");
    }

    /**
     * trackingPos carries the chosen dislike reason for event 10 and is empty for shows and
     * clicks.
     */
    private void reportTemplateEvent(byte eventType, String trackingPos) {
        new AdEventReporter().report("",
                expressFeedId,
                trackingPos,
                eventType,
                "游戏列表信息流",
                "游戏列表信息流",
                "模板信息流",
                "穿山甲");
    }

    @Override
    public void loadAd(int position) {
        // Entry point used by FeedAdPresenter.bind with the card's position.
        requestAd(position);
    }

    @Override
    public void release() {
        CubeViewManager.getInstance().removeLayoutListener(layoutListener);
    }
}
