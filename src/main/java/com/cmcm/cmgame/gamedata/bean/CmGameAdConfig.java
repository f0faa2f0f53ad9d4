/*
 * Gson-read only; both fields stay at their defaults when their keys are missing.
 */
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** Gson bean for the games' ad config: its settings by name, and whether the server sent it. */
public class CmGameAdConfig {
    /**
     * Null when the JSON has no ad_config key; fromRemote is then false unless its own key says
     * otherwise.
     */
    @SerializedName("ad_config")
    private Map<String, String> adConfig;

    @SerializedName("from_remote")
    private boolean fromRemote;

    public Map<String, String> getAdConfig() {
        return adConfig;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }
}
