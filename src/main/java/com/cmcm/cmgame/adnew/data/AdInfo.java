/*
 * Holds an ad's app key and game ID, read through getters only.
 */
package com.cmcm.cmgame.adnew.data;

public class AdInfo {
    private String appKey;
    private String gameId;

    public String getAppKey() {
        return appKey;
    }

    public String getGameId() {
        return gameId;
    }
}
