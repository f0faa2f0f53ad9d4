/*
 * Loads one template interstitial ad through TTAdSdk, renders it, and shows it on the stored
 * activity when the chain reaches this loader. Load errors go to the forwarding listener's
 * onError, which advances the chain; an empty result or a render failure calls loadNext directly.
 * A successful render sets the rendered flag, which is what lets AdLoader.show choose this loader.
 */
package com.cmcm.cmgame.adnew.loader.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdInfo;
import com.cmcm.cmgame.adnew.listener.AdListener;
import com.cmcm.cmgame.adnew.stats.AdStatsCollector;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gamedata.AdSettings;

import java.util.List;

public class InteractionAdLoader extends SdkAdLoader {
    /**
     * Held from load until show; only the first ad of the result is kept.
     */
    private TTNativeExpressAd expressAd;

    public InteractionAdLoader(Activity activity, AdConfig config, AdStatsCollector collector,
                               AdListener listener, AdInfo gameInfo) {
        super(activity, config,collector, listener, gameInfo);
    }

    @Override
    protected void loadAd() {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(applicationContext);
        AdSlot adSlot = buildAdSlot();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.debug("BaseAdLoader", "CsjInteractionLoader  onError - code: " + code + " message: " + message);
                if (listener != null) {
                    listener.onError("onError", code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result advances the chain without reporting an error status or
                // event.
                if (ads != null && !ads.isEmpty()){
                    Logger.debug("BaseAdLoader", "CsjInteractionLoader load success express : " + ads.size());
                    expressAd = ads.get(0);
                    // Clears the SDK's list after taking the first ad, so any other entries are
                    // dropped.
                    ads.clear();
                    renderAd(expressAd);
                    return;
                }
                loadNext();
            }
        });
    }

    private AdSlot buildAdSlot() {
        // With no configured size, width is 320 and height is 0; both are passed to the SDK as
        // they are.
        float height = 0;
        float width = 320;
        if (AdSettings.getInteractionExpressSize() != null) {
            height = AdSettings.getInteractionExpressSize().getHeight();
            width = AdSettings.getInteractionExpressSize().getWidth();
        }
        return new AdSlot.Builder().setCodeId(adId)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();
    }

    private void renderAd(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Advances the chain and reports status 40 directly, bypassing
                // ForwardingAdListener.onError, so status 21 and the error event are not sent for
                // render failures.
                loadNext();
                reportStatus((byte) 40);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (listener != null) {
                    listener.onAdRendered();
                }
            }
        });

        // Rendering starts at load time, so a later show works only after onRenderSuccess has set
        // the rendered flag.
        expressAd.render();
    }

    @Override
    protected void showAd() {
        // Does nothing after destroy, because destroy clears activity.
        if (expressAd != null && activity != null){
            expressAd.showInteractionExpressAd(activity);
        }
    }
}
