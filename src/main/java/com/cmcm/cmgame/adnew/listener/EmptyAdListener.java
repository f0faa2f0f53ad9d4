/*
 * AdListener that ignores every event.
 */
package com.cmcm.cmgame.adnew.listener;

/**
 * Every callback body is empty, so a subclass can override only the events it cares about.
 */
public class EmptyAdListener implements AdListener {
    @Override
    public void onAdRendered() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onError(String loader, int code, String message) {

    }

    @Override
    public void onAdClicked() {

    }
}
