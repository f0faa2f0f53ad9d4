/*
 * Callbacks an ad loader sends to its caller for rendering, showing, dismissal, errors and clicks.
 */
package com.cmcm.cmgame.adnew.listener;

public interface AdListener {
    void onAdRendered();

    void onAdShown();

    void onAdDismissed();

    void onError(String loader, int code, String message);

    void onAdClicked();
}
