/*
 * Runs a chain of ad loaders, each for one ad source; a skipped or failed load passes the request
 * to the next loader, and the last loader reports one final error to the caller. Subclasses
 * implement loadAd, showAd and getAdSource and feed SDK events into the shared
 * ForwardingAdListener, which keeps the rendered, shown and clicked flags and sends the statistics
 * reports. The expected order is setNextLoader to link the chain, load on its head, then show on
 * its head; show walks the chain to the first loader that has rendered. destroy on the head tears
 * down the whole chain.
 */
package com.cmcm.cmgame.adnew.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdInfo;
import com.cmcm.cmgame.adnew.listener.AdListener;
import com.cmcm.cmgame.adnew.stats.AdStatsCollector;
import com.cmcm.cmgame.report.AdEventReporter;
import com.cmcm.cmgame.report.ErrorReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.MainThreadUtils;

/**
 * Loads one ad source; on failure the request falls through to the next loader in the chain.
 */
public abstract class AdLoader {
    protected Activity activity;
    protected Context applicationContext;
    /**
     * Wraps the caller's listener; subclasses send SDK events here rather than to the caller, so
     * the flags and reports stay consistent.
     */
    protected ForwardingAdListener listener;
    protected AdInfo gameInfo;
    protected AdStatsCollector statsCollector;
    protected String adId;
    protected String adType;
    protected AdConfig config;

    /**
     * Null on the last loader; loadNext and showNext use that to stop.
     */
    private AdLoader nextLoader;
    /**
     * Set by destroy so that late failure callbacks neither continue the chain nor report the
     * final error.
     */
    private boolean destroyed;
    /**
     * Set by ForwardingAdListener.onAdRendered; show uses it to decide between this loader and the
     * next.
     */
    private boolean rendered;
    private boolean clicked;
    private boolean shown;
    private boolean dismissed;

    public AdLoader(Activity activity, AdConfig adConfig,AdStatsCollector collector, AdListener listener, AdInfo gameInfo) {
        this.activity = activity;
        this.applicationContext = activity.getApplication();
        this.listener = new ForwardingAdListener(listener);
        this.gameInfo = gameInfo;
        this.statsCollector = collector;
        this.adId = adConfig.getAdId();
        this.adType = adConfig.getAdType();
        this.config = adConfig;
    }

    public void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    public void load() {
        // A config with no ad id is skipped without contacting any SDK.
        if (TextUtils.isEmpty(adId)) {
            loadNext();
            return;
        }
        loadAd();
    }

    protected void loadNext() {
        if (destroyed) {
            return;
        }

        if (nextLoader != null) {
            nextLoader.load();
            return;
        }

        // Last loader in the chain: report that every source failed
        MainThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls the delegate directly, because going through ForwardingAdListener.onError
                // would call loadNext again and report a per-source error.
                if (listener != null && listener.delegate != null) {
                    listener.delegate.onError("loadNext", 0, "所有广告都加载失败了");
                }
            }
        });
    }

    public void show() {
        // If no loader in the chain has rendered, the call falls off the end and nothing is shown,
        // with no callback.
        if (rendered) {
            showAd();
            return;
        }
        showNext();
    }

    private void showNext() {
        if (nextLoader != null) {
            nextLoader.show();
        }
    }

    protected abstract void loadAd();

    protected abstract void showAd();

    /**
     * Drops the activity and game info references and destroys downstream loaders too.
     */
    public void destroy() {
        this.destroyed = true;
        this.activity = null;
        if (nextLoader != null) {
            nextLoader.destroy();
        }
        nextLoader = null;
        gameInfo = null;
    }

    /**
     * Status codes sent through reportStatus: 1 for show, 2 for click and 21 for a load error.
     */
    private void reportShow() {
        reportStatus((byte) 1);
    }

    private void reportClick() {
        reportStatus((byte) 2);
    }

    private void reportError() {
        reportStatus((byte) 21);
    }

    protected void reportEvent(String event, int code, String msg) {
        ErrorReporter.report(event + "-" + getPageType(), code, msg);
    }

    protected void reportStatus(byte status) {
        new AdEventReporter().report(getGameKey(),
                adId, "", status, getPageType(), getGameKey(), adType, getAdSource());
    }

    /**
     * action is the exposure step sent by ForwardingAdListener: 1 on first show, 2 on first click,
     * 3 on dismiss.
     */
    protected void reportExposure(int action) {
        AdStatsReporter.report(getGameId(), getExposedAction(), action);
    }

    /**
     * These getters fall back to "" or 0 when gameInfo or config is null, for example after
     * destroy, so late reports still go out without a NullPointerException.
     */
    private String getGameId() {
        return gameInfo == null ? "" : gameInfo.getGameId();
    }

    private String getPageType() {
        return config != null ? config.getPageType() : "";
    }

    private int getExposedAction() {
        return config != null ? config.getExposedActon() : 0;
    }

    private String getGameKey() {
        return gameInfo != null ? gameInfo.getAppKey() : "";
    }

    protected abstract String getAdSource();

    /**
     * An inner class so that it can set the enclosing loader's flags and call its chain and report
     * methods.
     */
    public class ForwardingAdListener implements AdListener {
        AdListener delegate;

        ForwardingAdListener(AdListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAdRendered() {
            rendered = true;
            // An exception from the caller's onAdRendered is swallowed, so rendered stays true and
            // the loader remains showable.
            try {
                if (delegate != null) {
                    delegate.onAdRendered();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onAdShown() {
            // Only the first show is forwarded and reported; repeat show events from the SDK are
            // ignored.
            if (shown) {
                return;
            }
            if (delegate != null) {
                delegate.onAdShown();
            }
            reportShow();
            reportExposure(1);
            shown = true;
        }

        @Override
        public void onAdDismissed() {
            dismissed = true;
            if (delegate != null) {
                delegate.onAdDismissed();
            }
            reportExposure(3);
        }

        @Override
        public void onError(String source, int code, String message) {
            // A load error moves the chain on first; the caller hears of failure only when the
            // last loader runs out.
            loadNext();
            reportError();
            reportEvent(source, code, message);
        }

        @Override
        public void onAdClicked() {
            if (delegate != null) {
                delegate.onAdClicked();
            }

            // Every click reaches the caller, but only the first one is reported as a status and
            // an exposure.
            if (!clicked) {
                reportClick();
                reportExposure(2);
            }
            clicked = true;
        }
    }
}
