/*
 * Base for the loaders in this package. It fixes the ad source name that reportStatus sends with
 * every status event, while subclasses still supply loading and showing.
 */
package com.cmcm.cmgame.adnew.loader.csj;

import android.app.Activity;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.adnew.data.AdInfo;
import com.cmcm.cmgame.adnew.listener.AdListener;
import com.cmcm.cmgame.adnew.loader.AdLoader;
import com.cmcm.cmgame.adnew.stats.AdStatsCollector;

public abstract class SdkAdLoader extends AdLoader {

    public SdkAdLoader(Activity activity, AdConfig config, AdStatsCollector collector,
                       AdListener listener, AdInfo gameInfo) {
        super(activity, config,collector, listener, gameInfo);
    }

    @Override
    protected String getAdSource() {
        return "穿山甲";
    }
}
