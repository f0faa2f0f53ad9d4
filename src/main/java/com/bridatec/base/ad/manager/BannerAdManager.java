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
        AdLoader adManager =  AdLoader.getInstance();
        if(null == adManager.getBannerAd()){
            adManager.loadBannerAd("1",
                    AdManager.getInstance().getBannerAdId(),1,
                    ScreenUtils.getScreenWidth()- 32.0F, 0.0F ,
                    null);
        }
    }

    public void destroyBanner() {
        AdLoader adManager =  AdLoader.getInstance();
        adManager.destroyBannerAd();
    }
}
