package com.cmcm.cmgame.ad;

/**
 * 激励视频广告状态回调
 */

public interface AdCallback {
    /**
     * 广告拉取失败
     */
    void onAdError(String message);

    /**
     * 广告加载完毕
     */
    void onAdLoaded();

    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 点击广告
     */
    void onAdClick();

    /**
     * 获得激励
     */
    void onAdReward();

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 跳过视频
     */
    void onSkippedVideo();
}
