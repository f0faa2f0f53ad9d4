/*
 * Loads a template interstitial for a game activity and shows it as soon as it renders, unless the
 * activity is finishing or its quit dialog is showing. When the ad is dismissed, the activity's
 * window and system UI are refreshed. releaseAd frees the most recently loaded ad.
 */
package com.cmcm.cmgame.ad;

import com.cmcm.cmgame.activity.BaseH5GameActivity;
import com.cmcm.cmgame.adnew.TemplateAd;
import com.cmcm.cmgame.adnew.listener.EmptyAdListener;
import com.cmcm.cmgame.utils.ActivityUtils;

public class GameTemplateAd {
    private BaseH5GameActivity activity;
    private TemplateAd ad;

    public GameTemplateAd(BaseH5GameActivity activity) {
        this.activity = activity;
    }

    public void loadAd(String gameId) {
        ad = new TemplateAd("游戏加载模板插屏", activity, null, new EmptyAdListener() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdRendered() {
                // A render that arrives while the activity is finishing or the quit dialog is up
                // is dropped, and this listener never retries the show.
                if (ad != null && activity != null) {
                    if (!activity.isFinishing() && !activity.isQuitDialogIsShowing()) {
                        ad.show();
                    }
                }
            }

            @Override
            public void onAdDismissed() {
                ActivityUtils.refreshWindow(activity);
                ActivityUtils.refreshSystemUi(activity);
            }
        });
        ad.load();
    }

    public void releaseAd() {
        if (ad != null) {
            ad.release();
        }
    }
}
