/*
 * Builds a linked chain of loaders from the page's configs and drives it only through its head.
 * load, show and release go to the first loader, and each loader is linked to the next through
 * setNextLoader. Configs whose source matches the name in the code get an InteractionAdLoader, any
 * other gets an EmptyAdLoader, and one AdStatsCollector is shared by all of them.
 */
package com.cmcm.cmgame.adnew;

import android.app.Activity;

import com.cmcm.cmgame.adnew.config.AdConfigManager;
import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdInfo;
import com.cmcm.cmgame.adnew.listener.AdListener;
import com.cmcm.cmgame.adnew.loader.AdLoader;
import com.cmcm.cmgame.adnew.loader.EmptyAdLoader;
import com.cmcm.cmgame.adnew.loader.csj.InteractionAdLoader;
import com.cmcm.cmgame.adnew.stats.AdStatsCollector;

import java.util.List;

/**
 * A page's template interstitial: one loader per config of the page, in the configs' order, each
 * falling through to the next.
 */
public class TemplateAd {
    private AdLoader firstLoader;

    public TemplateAd(String pageName, Activity activity, AdInfo info, AdListener listener) {
        List<AdConfig> configs = AdConfigManager.getInstance().getConfigs(pageName);
        // With no config list, firstLoader stays null and load, show and release do nothing; an
        // empty list has the same result.
        if (configs == null) {
            return;
        }
        AdStatsCollector collector = new AdStatsCollector();
        AdLoader last = null;
        // Loaders are chained in the list's order; no sorting happens here.
        for (AdConfig config : configs) {
            AdLoader loader = "穿山甲".equals(config.getAdSource())
                    ? new InteractionAdLoader(activity, config, collector, listener, info)
                    : new EmptyAdLoader(activity, config, collector, listener, info);
            if (last == null) {
                firstLoader = loader;
            } else {
                last.setNextLoader(loader);
            }
            last = loader;
        }
    }

    public void load() {
        if (firstLoader != null) {
            firstLoader.load();
        }
    }

    public void show() {
        if (firstLoader != null) {
            firstLoader.show();
        }
    }

    public void release() {
        if (firstLoader != null) {
            firstLoader.destroy();
            // Only the head is destroyed here; clearing it makes every later call a no-op.
            firstLoader = null;
        }
    }
}
