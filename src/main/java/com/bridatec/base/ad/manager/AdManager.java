/*
 * Singleton that holds ad settings taken from the app config, with getters for each ad slot id.
 * applyConfig stores the ad section and triggers insert, banner and reward video preloads. It then
 * copies the strategy section's insert rule and back-ad mode into this class, and the section's
 * delay into InsertAdController. getInsertAd and getBackAd fall back to AppConfigManager's current
 * config when nothing usable has been applied. showBackAd shows an insert ad, one of two reward
 * video types or the full screen activity, depending on the back-ad mode.
 */
package com.bridatec.base.ad.manager;

import android.text.TextUtils;

import com.bridatec.base.ad.ui.FullAdActivity;
import com.bridatec.pintu.start.bean.AppConfigBean;
import com.bridatec.pintu.start.manager.AppConfigManager;

import rx.functions.Action1;

public class AdManager {
    private static AdManager instance;

    private AppConfigBean.AdConfigBean adConfig;
    /**
     * Cached insert-ad rule, filled by applyStrategyConfig or lazily by getInsertAd; it may stay
     * null.
     */
    private AppConfigBean.AdStrategyConfigBean.InsertAdBean insertAd;

    public static AdManager getInstance() {
        if(null == instance) {
            instance = new AdManager();
        }
        return instance;
    }

    public String getSplashAdId() {
        return "";
    }

    public String getBannerAdId() {
        return "";
    }

    public String getFullScreenAdId() {
        return "";
    }

    public String getInsertAdId() {
        return "";
    }

    public String getRewardAdId() {
        return "";
    }

    public String getNativeAdId() {
        return "";
    }

    /**
     * While nothing is cached, each call rereads AppConfigManager's config; a missing config,
     * strategy or rule returns null and is retried on the next call.
     */
    public AppConfigBean.AdStrategyConfigBean.InsertAdBean getInsertAd() {
        if(insertAd == null){
            AppConfigBean appConfigBean = AppConfigManager.getInstance().getAppConfig();
            if(appConfigBean != null){
                 AppConfigBean.AdStrategyConfigBean adStrategyConfig =  appConfigBean.getAd_strategy_config();
                if(adStrategyConfig!=null){
                    insertAd = adStrategyConfig.getInsert_ad();
                }
            }

        }
        return insertAd;
    }

    // Back ad mode: "1" insert ad, "2" / "3" reward video, "4" full screen ad
    private String backAd = "2";

    /**
     * A null config changes nothing; otherwise the ad section is applied before the strategy
     * section.
     */
    public void applyConfig(AppConfigBean config) {
        if(config!=null){
            applyAdConfig(config.getAd_config());
            applyStrategyConfig(config.getAd_strategy_config());
        }
    }

    /**
     * The preloads run before applyStrategyConfig, so RewardVideoManager.preloadAds reads the
     * back-ad mode held before this config, which is "2" on first use.
     */
    private void applyAdConfig(AppConfigBean.AdConfigBean config) {
        adConfig = config;
        InsertAdController.getInstance().preloadInsertAd();

        BannerAdManager.getInstance().loadBanner();

        RewardVideoManager.getInstance().preloadAds();
    }

    private void applyStrategyConfig(AppConfigBean.AdStrategyConfigBean config) {
        // A null strategy keeps the previous insert rule, back-ad mode and delay; a null or empty
        // back_ad from the config is later refilled by getBackAd.
        if(config!=null) {
            insertAd = config.getInsert_ad();
            backAd = config.getBack_ad();
            InsertAdController.getInstance().setDelaySeconds(config.getDelayed_second());
        }
    }

    public String getBackAd() {
        if(TextUtils.isEmpty(backAd)){
            AppConfigBean appConfigBean = AppConfigManager.getInstance().getAppConfig();
            if(appConfigBean != null){
                AppConfigBean.AdStrategyConfigBean adStrategyConfig =  appConfigBean.getAd_strategy_config();
                if(adStrategyConfig!=null){
                    backAd = adStrategyConfig.getBack_ad();
                }
            }
        }
        return backAd;
    }

    public void showBackAd() {
        // getBackAd refills the field from the config when it is empty, so the comparisons below
        // read the field directly; modes other than 1 to 4 show nothing.
        if(!TextUtils.isEmpty(getBackAd())){
            if("1".equals(backAd)) {
                InsertAdLauncher.getInstance()
                        .showInsertAd(AdManager.getInstance().getInsertAdId(),"2","1")
                        .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String s) {

                    }
                });

            } else if("2".equals(backAd)) {
                // Type "5" makes RewardVideoManager use the reward ad id.
                RewardVideoManager.getInstance().showRewardVideo("1","5","","1","1","0")
                        .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String s) {

                    }
                });

            } else if("3".equals(backAd)) {
                // RewardVideoManager turns any type other than "5" into type "4", and with source
                // "1" it uses the insert ad id.
                RewardVideoManager.getInstance().showRewardVideo("1","4","","1","1","0")
                        .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String s) {

                    }
                });

            } else if("4".equals(backAd)) {
                FullAdActivity.startFullAd(getFullScreenAdId());
            }
        }
    }
}
