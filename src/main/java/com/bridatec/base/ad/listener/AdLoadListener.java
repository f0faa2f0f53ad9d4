/*
 * Reports the end of an ad load: success, or an error code and message.
 */
package com.bridatec.base.ad.listener;

/** The end of an ad load. */
public interface AdLoadListener {
    void onAdLoaded();

    void onError(int code, String msg);
}
