/*
 * Carries only the related game's id, read by Gson from game_id; it is null when the key is
 * missing.
 */
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/** A game related to another one, as AdConfigStore keeps them per game. */
public class CmRelatedGameBean {
    @SerializedName("game_id")
    private String gameId;

    public String getGameId() {
        return gameId;
    }
}
