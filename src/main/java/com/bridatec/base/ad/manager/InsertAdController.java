/*
 * Singleton that decides whether and when an insert ad is shown through AdLoader. showInsertAd
 * gates on the withdraw list of AdManager's insert rule via checkProbability. showInsertAdDelayed
 * then waits the delay and shows the cached ad only while the activity is not finishing and the
 * host reports it is showing. The delay, 3 seconds by default and replaced from the strategy
 * config, is also read by InsertAdLauncher.
 */
package com.bridatec.base.ad.manager;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.bridatec.base.ad.listener.AdHostCallback;
import com.bridatec.base.utils.Logger;
import com.bridatec.pintu.start.bean.AppConfigBean;

import java.util.List;

public class InsertAdController {

    private static InsertAdController instance;

    /**
     * Type passed to every insert ad load.
     */
    private String insertAdType = "2";
    /**
     * In seconds; converted to milliseconds when posted.
     */
    private int delay = 3;

    public static InsertAdController getInstance(){
        if(instance==null){
            instance = new InsertAdController();
        }
        return instance;
    }

    public void preloadInsertAd() {
        AdLoader adLoader = AdLoader.getInstance();

        if(!adLoader.isInsertAdLoaded()) {
            adLoader.loadInsertAd(AdManager.getInstance().getInsertAdId(),
                    insertAdType, null);
        }
    }

    // First entry "0" disables the ad; the optional second entry is the show probability
    public boolean checkProbability(List<String> probObj){
        // A null or empty list allows the ad.
        boolean isInsert = true;
        if( probObj !=null && probObj.size()> 0){
            if("0".equals(probObj.get(0))){
                return  false;
            }
            double range = 1.0;
            if (probObj.size() > 1){
                try{
                    // If the second entry is missing, null or unparsable, range stays at 1.0, and
                    // Math.random is always below 1.0, so the ad shows.
                    range = Double.parseDouble(probObj.get(1));
                } catch (NumberFormatException | NullPointerException e){
                    e.printStackTrace();
                }
            }

            double random = Math.random();
            Logger.info("devlog", "string1 : " + range + " random : "+ random);
            // For ["1","0.3"], range is 0.3, so a random value of 0.42 gives false.
            isInsert = (random < range);
        }

        return isInsert;
    }

    public void showInsertAd(Activity activity, AdHostCallback adListener) {
        if(activity==null||adListener==null){
            return ;
        }
        AppConfigBean.AdStrategyConfigBean.InsertAdBean insertAd = AdManager.getInstance().getInsertAd();
        // No insert rule means no probability gate.
        if(insertAd!=null){
            List<String> probObj = insertAd.getWithdraw();
            boolean isInsert = checkProbability(probObj);
            if(!isInsert){
                return;
            }
        }
        showInsertAdDelayed(activity,"",adListener);
    }

    public void showInsertAdDelayed(final Activity activity, final String adPlaceId, final AdHostCallback adListener){
        if (activity == null || adListener == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            // The cache is checked when the delay ends, not when posted; without a cache, a load
            // is started with the host as listener and nothing is shown from here.
            if (AdLoader.getInstance().isInsertAdLoaded()) {
                Logger.debug("InsterAdManager", "showInsetrAD-->存在插屏广告缓存：宿主可见状态：" + adListener.isShowing());
                if (!activity.isFinishing() &&
                        adListener.isShowing()) {
                    AdLoader.getInstance().showInsertAd(activity, adPlaceId, adListener);
                }
            } else {
                Logger.debug("InsterAdManager", "showInsetrAD-->不存在插屏广告缓存：");
                AdLoader.getInstance().loadInsertAd(AdManager.getInstance().getInsertAdId(), insertAdType, adListener);
            }
            }
        }, delay * 1000);
    }

    public String getInsertAdType() {
        return insertAdType;
    }

    /**
     * Empty or non-integer input keeps the previous delay; 0 makes InsertAdLauncher start its
     * activity at once.
     */
    public void setDelaySeconds(String delaySeconds) {
        if(!TextUtils.isEmpty(delaySeconds)) {
            try {
                delay = Integer.parseInt(delaySeconds);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public int getDelaySeconds() {
        return delay;
    }

    public void release() {
        AdLoader.getInstance().releaseInsertAd();
    }
}
