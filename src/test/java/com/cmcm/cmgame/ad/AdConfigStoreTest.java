/*
 * Checks the rule by which AdConfigStore replaces the config it holds in a static field. The first
 * non-empty config is taken, local or remote. Null configs, and configs whose ad_config is empty
 * or missing, are dropped. A later local config is dropped, and only a remote one replaces the
 * config held.
 */
package com.cmcm.cmgame.ad;

import static org.junit.Assert.assertSame;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.google.gson.Gson;

import org.junit.Test;

import java.lang.reflect.Field;

public class AdConfigStoreTest {

    @Test
    public void configAndRelatedGameRules() throws Exception {
        // The held config is a static field. Clearing it by reflection makes the local config
        // below the first one taken, whatever earlier tests left.
        Field held = AdConfigStore.class.getDeclaredField("adConfig");
        held.setAccessible(true);
        held.set(null, null);

        CmGameAdConfig local = config("{\"ad_config\":{\"k\":\"1\"}}");
        CmGameAdConfig remote = config("{\"ad_config\":{\"k\":\"2\"},\"from_remote\":true}");
        AdConfigStore.setAdConfig(local);
        assertSame(local, AdConfigStore.getAdConfig());
        // null and empty configs are ignored; once one is held only a remote one replaces it
        AdConfigStore.setAdConfig(null);
        AdConfigStore.setAdConfig(config("{\"ad_config\":{},\"from_remote\":true}"));
        AdConfigStore.setAdConfig(config("{\"from_remote\":true}"));
        AdConfigStore.setAdConfig(config("{\"ad_config\":{\"k\":\"3\"}}"));
        assertSame(local, AdConfigStore.getAdConfig());
        // A remote config with a non-empty ad_config is the one case that replaces the config
        // held.
        AdConfigStore.setAdConfig(remote);
        assertSame(remote, AdConfigStore.getAdConfig());

    }

    /**
     * Parsed with Gson, so from_remote is set only when the JSON carries it.
     */
    private static CmGameAdConfig config(String json) {
        return new Gson().fromJson(json, CmGameAdConfig.class);
    }
}
