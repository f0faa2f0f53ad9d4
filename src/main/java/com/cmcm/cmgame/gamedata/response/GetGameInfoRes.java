/*
 * Gson fills ret, order_version and data from the keys of the same names, and the layout answer
 * inherits all three.
 */
package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Gson bean for the answer to a game-info request: ret 0 is success. */
public class GetGameInfoRes {
    @SerializedName("ret")
    private int ret;

    @SerializedName("order_version")
    private int orderVersion;

    @SerializedName("data")
    private List<GameInfoWrapper> data;

    public boolean isNotSuccessful() {
        // An absent ret stays 0 and so counts as success.
        return ret != 0;
    }

    public int getOrderVersion() {
        return orderVersion;
    }

    public List<GameInfoWrapper> getData() {
        return data;
    }
}
