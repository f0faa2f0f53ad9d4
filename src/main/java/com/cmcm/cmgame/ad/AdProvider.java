/*
 * Contract an ad backend implements: an init call with the host activity and containers, then
 * paired load and show calls per ad type. Callers use each show's boolean result to decide whether
 * to try another backend.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

public interface AdProvider {

    void init(Activity activity, GameInfo info, ViewGroup messageContainer, ViewGroup adContainer);

    void loadRewardAd();

    boolean showRewardAd(AdCallback callback);

    void loadBannerAd();

    boolean showBannerAd();

    void pauseAds();

    void loadInteractionAd();

    boolean showInteractionAd();

    void destroy();
}
