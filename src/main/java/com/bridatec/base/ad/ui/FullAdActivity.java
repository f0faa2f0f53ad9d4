/*
 * Activity that loads one native express ad for the ad id in its intent. Once the ad renders, the
 * ad's view becomes the whole content. Until then it has no layout of its own. Any load or render
 * failure is logged and the activity finishes.
 */
package com.bridatec.base.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridatec.base.utils.Logger;
import com.bridatec.pintu.LsApplication;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/** A full screen ad: the ad's view fills the screen until the user leaves; a failed ad closes it. */
public class FullAdActivity extends Activity {
    private static final String EXTRA_AD_ID = "ad_id";

    public static void startFullAd(String adId) {
        // The application context has no task of its own, which is why FLAG_ACTIVITY_NEW_TASK is
        // added for startActivity.
        Context context = LsApplication.getInstance();
        context.startActivity(new Intent(context, FullAdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_AD_ID, adId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSlot slot = new AdSlot.Builder().setCodeId(getIntent().getStringExtra(EXTRA_AD_ID)).build();
        // The ad native is created with this activity, unlike AdLoader, which uses the
        // application.
        TTAdSdk.getAdManager().createAdNative(this).loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.warn("FullAdActivity", "full screen ad not loaded: " + code + " " + message);
                finish();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Assumes at least one ad came back and uses only the first.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Calls the outer load listener's onError, so a render failure logs and
                        // closes the screen just like a load failure.
                        onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Content is set only on success; before that the screen shows no layout.
                        setContentView(view);
                    }
                });
                ad.render();
            }
        });
    }
}
