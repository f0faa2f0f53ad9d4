/*
 * Activity that asks AdLoader to show a reward video and listens to it, remembering whether the
 * reward was verified. When the video closes, it publishes "reward" or "close" according to that
 * flag. Errors and skips publish their own results. Every ending publishes one value, completes
 * RewardVideoManager's subject and finishes the activity.
 */
package com.bridatec.base.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridatec.base.ad.listener.RewardVideoListener;
import com.bridatec.base.ad.manager.AdLoader;
import com.bridatec.base.ad.manager.RewardVideoManager;
import com.bridatec.pintu.LsApplication;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import rx.subjects.PublishSubject;

/**
 * Shows a reward video, the back one for type "5", and hands how it ended ("reward", "close",
 * "skip" or "error") to RewardVideoManager's subject.
 */
public class RewardVideoActivity extends Activity implements RewardVideoListener {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_AD_ID = "ad_id";

    /**
     * Set by onRewardVerify and read on close. It stays false if no verification arrives, so
     * closing then yields "close".
     */
    private boolean rewarded;

    /** Source, gold, reward and the flags are the caller's; the screen needs the type and ad id. */
    public static void startRewardVideoActvity(String source, String type, String adId, String gold,
                                               boolean flagly, String reward, boolean flaglp) {
        Context context = LsApplication.getInstance();
        // Only the type and ad id travel in the intent; the other parameters are not carried.
        context.startActivity(new Intent(context, RewardVideoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_AD_ID, adId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only the exact string "5" picks the back slot; any other type, or a missing one, uses
        // the plain slot.
        AdLoader.getInstance().showRewardVideo(this, "5".equals(intent.getStringExtra(EXTRA_TYPE)),
                intent.getStringExtra(EXTRA_AD_ID), this);
    }

    private void finishWith(String result) {
        PublishSubject<String> subject = RewardVideoManager.getInstance().getSubject();
        subject.onNext(result);
        subject.onCompleted();
        finish();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // The last verification wins, so a later false clears an earlier true.
        rewarded = rewardVerify;
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
    }

    @Override
    public void onError(int code, String message) {
        finishWith("error");
    }

    @Override
    public void onRewardVideoClosed() {
        // Ends the same way as onAdClose, with the reward flag deciding the result.
        onAdClose();
    }

    @Override
    public void onRewardVideoSkipped() {
        finishWith("skip");
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClose() {
        finishWith(rewarded ? "reward" : "close");
    }
}
