/*
 * Sends one post with the app id to the sections endpoint, and its answer feeds three stores in
 * order. The sections object goes into ConfigStore under TYPE_SECTIONS; the optional ad config and
 * the related-games map go into AdConfigStore. Every listener is then told once per fetch, with
 * success true only when all three steps passed, whether the answer was parsed or the network
 * failed. Listeners run on the HTTP callback thread, so any view work must be posted to the main
 * thread by the listener.
 */
package com.cmcm.cmgame.config.center;

import com.cmcm.cmgame.ad.AdConfigStore;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.config.ConfigStore;
import com.cmcm.cmgame.config.api.ConfigListener;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the config sections from the server (at SDK init), keeps them in ConfigStore and the
 * ad config and related games it sends in AdConfigStore, then tells its listeners, on an OkHttp
 * thread.
 */
public class ConfigCenter {
    private static final String TAG = "ConfigCenter";
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    /**
     * Copy-on-write, so a listener can be added while a notify loop runs. There is no remove, and
     * a listener added twice is told twice.
     */
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void fetch() {
        String url = AppConfig.getBaseUrl() + "/xyx_sdk/config/sections";
        HttpClient.post(url, Collections.<String, Object>singletonMap("app_id", AppConfig.getAppId()),
                new HttpClient.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        boolean success = false;
                        try {
                            JSONObject answer = new JSONObject(response);
                            // sections is required: getJSONObject throws when it is missing, which
                            // skips the ad config and the related games and reports false.
                            ConfigStore.put(ConfigStore.TYPE_SECTIONS, answer.getJSONObject("sections"));
                            // The stores are filled in this order, so a failure in a later step
                            // leaves the earlier stores updated while listeners hear false.
                            putAdConfig(answer.optJSONObject("ad_config"));
                            putRelatedGames(answer.optJSONObject("related_games"));
                            success = true;
                        } catch (Exception e) {
                            Logger.error(TAG, "bad config answer", e);
                        }
                        // Called outside the try so listeners hear the outcome even when parsing
                        // failed.
                        notifyListeners(success);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.warn(TAG, "config fetch failed: " + t);
                        notifyListeners(false);
                    }
                });
    }

    private void putAdConfig(JSONObject adConfig) {
        // An answer without ad_config leaves the stored ad config as it is.
        if (adConfig != null) {
            AdConfigStore.setAdConfig(new Gson().fromJson(adConfig.toString(), CmGameAdConfig.class));
        }
    }

    /** related: game id -> the list of games related to it. */
    private void putRelatedGames(JSONObject related) {
        if (related == null) {
            return;
        }
        Gson gson = new Gson();
        for (Iterator<String> ids = related.keys(); ids.hasNext(); ) {
            String gameId = ids.next();
            // Each value must be a JSON array. For any other value optJSONArray returns null and
            // toString throws, which the catch in fetch turns into a false notify. The TypeToken
            // keeps the list's element type for Gson.
            List<CmRelatedGameBean> games = gson.fromJson(related.optJSONArray(gameId).toString(),
                    new TypeToken<List<CmRelatedGameBean>>() {
                    }.getType());
            AdConfigStore.putRelatedGames(gameId, games);
        }
    }

    private void notifyListeners(boolean success) {
        for (ConfigListener listener : listeners) {
            // The type is always TYPE_SECTIONS, the only type this class fetches, and each
            // listener's return value is ignored.
            listener.onChanged(ConfigStore.TYPE_SECTIONS, success);
        }
    }
}
