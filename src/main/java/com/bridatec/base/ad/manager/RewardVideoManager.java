/*
 * Singleton that launches RewardVideoActivity behind an Observable backed by a shared
 * PublishSubject, and preloads reward videos through AdLoader. showRewardVideo picks the ad id and
 * type, then startRewardVideo defers the launch to subscription and replaces the subject each
 * time. getSubject returns the current subject. preloadAds loads the general reward video and, in
 * back-ad mode "2", a separate back reward video.
 */
package com.bridatec.base.ad.manager;

import com.bridatec.base.ad.ui.RewardVideoActivity;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class RewardVideoManager {

    private static RewardVideoManager instance;

    public static RewardVideoManager getInstance(){
        if(instance==null){
            instance = new RewardVideoManager();
        }
        return instance;
    }

    private PublishSubject<String> subject;

    // Type "5" uses the reward ad id; any other type is shown as type "4"
    public Observable<String> showRewardVideo(final String source, String type, String gold, String flagly, String reward, String flaglp) {
        String adId = "";
        if ("5".equals(type)) {
            adId = AdManager.getInstance().getRewardAdId();
        } else {
            // Only source "1" takes the insert ad id; other sources keep adId as initialised.
            if ("1".equals(source)) {
                adId = AdManager.getInstance().getInsertAdId();
            }
            type = "4";
        }
        return startRewardVideo(source, type, adId, gold, flagly, reward,flaglp);
    }

    public Observable<String> startRewardVideo(final String source, final String type, final String adId, final String gold,final String flagly, final String reward,final String flaglp) {
        // Deferred until subscription; each subscription replaces the shared subject and starts
        // the activity.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(String s) {

                        subject = PublishSubject.create();
                        // Flags equal to "1" become true; any other value, including null, becomes
                        // false.
                        RewardVideoActivity.startRewardVideoActvity(source, type, adId, gold, "1".equals(flagly), reward, "1".equals(flaglp));
                        return subject;
                    }
                });
    }

    public PublishSubject<String> getSubject() {
        if(subject==null){
            subject = PublishSubject.create();
        }
        return subject;
    }

    public void preloadAds() {
        AdLoader adLoader = AdLoader.getInstance();

        if(!adLoader.isRewardVideoLoaded()) {
            // The general reward video loads with the insert ad id.
            adLoader.loadRewardVideo(AdManager.getInstance().getInsertAdId(), "");
        }
        // The back reward video is preloaded only in back-ad mode "2"; getBackAd may reread the
        // app config.
        if("2".equals(AdManager.getInstance().getBackAd()) && !adLoader.isBackRewardVideoLoaded()) {
            adLoader.loadBackRewardVideo(AdManager.getInstance().getRewardAdId(), null);
        }
    }
}
