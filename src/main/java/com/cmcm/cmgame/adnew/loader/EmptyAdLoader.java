/*
 * Placeholder in the chain that loads nothing: load passes straight to the next loader, show does
 * nothing, and status and event reports are suppressed. It never renders, so show always passes
 * over it.
 */
package com.cmcm.cmgame.adnew.loader;

import android.app.Activity;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdInfo;
import com.cmcm.cmgame.adnew.listener.AdListener;
import com.cmcm.cmgame.adnew.stats.AdStatsCollector;

public class EmptyAdLoader extends AdLoader {

    public EmptyAdLoader(Activity activity, AdConfig config, AdStatsCollector collector,
                         AdListener listener, AdInfo gameInfo) {
        super(activity, config,collector, listener, gameInfo);
    }

    @Override
    protected void loadAd() {
        // With or without an ad id the result is the same, because load already calls loadNext
        // when the id is empty.
        loadNext();
    }

    @Override
    protected void showAd() {

    }

    @Override
    protected String getAdSource() {
        return "empty";
    }

    @Override
    protected void reportEvent(String event, int code, String msg) {
        // empty
    }

    @Override
    protected void reportStatus(byte status) {
        // empty
    }
}
