/*
 * Builds the two template interstitial configurations for the game-loading page from AdSettings,
 * one per ad source, and returns them sorted. The second source's priority is derived from the
 * first's plus a configured offset, so changing either setting can reorder the list.
 */
package com.cmcm.cmgame.adnew.config;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.gamedata.AdSettings;
import com.cmcm.cmgame.utils.PriorityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateConfigProvider implements ConfigProvider {

    @Override
    public List<AdConfig> getConfigs() {
        List<AdConfig> configs = new ArrayList<>();
        int defaultPriority = AdSettings.getGdtInteractionPriority();
        // The second entry's priority is the base priority plus the configured offset, run through
        // PriorityUtils.resolve; for example, a base of 5 and an offset of 2 gives resolve(7).
        int csjPriority = PriorityUtils.resolve(AdSettings.getCsjPriorityOffset() + defaultPriority);

        String currentAdId = AdSettings.getGdtInteractionId();
        AdConfig gdtConfig = new AdConfig()
                .setAdSource("优量汇")
                .setAdType("模板插屏")
                .setAdId(currentAdId)
                .setPageType("游戏加载模板插屏")
                .setExposedActon(11)
                .setPriority(defaultPriority);

        AdConfig csjConfig = new AdConfig()
                .setAdSource("穿山甲")
                .setAdType("模板插屏")
                .setAdId(AdSettings.getCsjInteractionId())
                .setExposedActon(11)
                .setPageType("游戏加载模板插屏")
                .setPriority(csjPriority);

        // Both entries are added before sorting, so the final order comes from AdConfig's own
        // compareTo and not from insertion order.
        configs.add(gdtConfig);
        configs.add(csjConfig);
        // Ordered by priority
        Collections.sort(configs);
        return configs;
    }
}
