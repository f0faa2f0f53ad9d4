/*
 * Holds one game under the info key; info is null when absent, and GameInfoStore.save skips it.
 */
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/** One entry of a response's game list. */
public class GameInfoWrapper {
    @SerializedName("info")
    private GameInfo info;

    public GameInfo getInfo() {
        return info;
    }
}
