/*
 * Singleton that has AdLoader load one banner, only while none is held, and destroy it.
 */
package com.bridatec.base.ad.manager;

import com.bridatec.base.utils.ScreenUtils;

public class BannerAdManager {
    private static BannerAdManager instance;

    public static BannerAdManager getInstance() {
        if(instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void loadBanner() {
        AdLoader adLoader =  AdLoader.getInstance();
        if(null == adLoader.getBannerAd()){
            // The width passed is the screen width minus 32.
            adLoader.loadBannerAd("1",
                    AdManager.getInstance().getBannerAdId(),1,
                    ScreenUtils.getScreenWidth()- 32.0F, 0.0F ,
                    null);
        }
    }

    public void destroyBanner() {
        AdLoader.getInstance().destroyBannerAd();
    }
}
