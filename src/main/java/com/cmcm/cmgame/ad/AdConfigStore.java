/*
 * Static, process-wide store for the ad config and for related-game lists keyed by game id. A
 * config with a null or empty ad list is ignored. A valid config is kept if none is stored yet,
 * and a remote config always replaces the stored one, so a local config never overwrites an
 * existing one.
 */
package com.cmcm.cmgame.ad;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告系列存储
 */

public class AdConfigStore {
    private static Map<String, List<CmRelatedGameBean>> relatedGames = new HashMap<>();
    private static CmGameAdConfig adConfig;

    public synchronized static void setAdConfig(CmGameAdConfig config) {
        if (config == null
                || config.getAdConfig() == null
                || config.getAdConfig().size() == 0) {
            return;
        }
        if (adConfig == null || config.isFromRemote()) {
            adConfig = config;
        }
    }

    public synchronized static void putRelatedGames(String gameId, List<CmRelatedGameBean> games) {
        relatedGames.put(gameId, games);
    }

    public synchronized static List<CmRelatedGameBean> getRelatedGames(String gameId) {
        return relatedGames.get(gameId);
    }

    public static CmGameAdConfig getAdConfig() {
        return adConfig;
    }
}
