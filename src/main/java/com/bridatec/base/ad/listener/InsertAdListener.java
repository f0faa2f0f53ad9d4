/*
 * Declares an insert ad's readiness check and its show, click, time-over, error and skip events.
 */
package com.bridatec.base.ad.listener;

public interface InsertAdListener {
    boolean isAdReady();
    void onAdShow();
    void onAdClicked();
    void onAdTimeOver();
    void onError(int code, String msg);
    void onAdSkip();
}
