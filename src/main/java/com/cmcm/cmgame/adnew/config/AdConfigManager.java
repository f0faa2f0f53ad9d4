/*
 * Maps a page name to the provider that builds that page's ad configuration list, and shares one
 * instance through the Singleton helper. Callers get the instance with getInstance and then ask
 * getConfigs for a page; only the page key registered in the constructor yields any
 * configurations.
 */
package com.cmcm.cmgame.adnew.config;

import com.cmcm.cmgame.adnew.data.AdConfig;
import com.cmcm.cmgame.utils.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdConfigManager {
    private static final Singleton<AdConfigManager> instanceHolder = new Singleton<AdConfigManager>() {
        @Override
        protected AdConfigManager createInstance() {
            return new AdConfigManager();
        }
    };

    /**
     * Keyed by page name; filled once in the constructor and not changed afterwards.
     */
    private Map<String, ConfigProvider> providers = new HashMap<String, ConfigProvider>();

    private AdConfigManager() {
        // This key must match the page type string TemplateConfigProvider puts on its configs.
        providers.put("游戏加载模板插屏", new TemplateConfigProvider());
    }

    public static AdConfigManager getInstance() {
        return instanceHolder.get();
    }

    public List<AdConfig> getConfigs(String pageName) {
        ConfigProvider provider = providers.get(pageName);
        if (provider == null) {
            // An unknown page name returns null rather than an empty list, so callers must check
            // for null.
            return null;
        }
        return provider.getConfigs();
    }
}
