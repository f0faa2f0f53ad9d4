/*
 * Declares reward video events: reward verification with amount and name, caching of a loaded ad,
 * errors, close, skip and show.
 */
package com.bridatec.base.ad.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public interface RewardVideoListener {

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onRewardVideoCached(TTRewardVideoAd ad);

    void onError(int code, String message);

    void onRewardVideoClosed();

    void onRewardVideoSkipped();

    void onAdShow();

    void onAdClose();
}
