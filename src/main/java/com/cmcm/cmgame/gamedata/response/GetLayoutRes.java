/*
 * Adds the layout cards and a resp_common block to the game-info answer, so ret, order_version and
 * data come from the same JSON.
 */
package com.cmcm.cmgame.gamedata.response;

import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson bean for the answer to a layout request: the cards, and like a game-info answer the games
 * they name, plus the common block with the payload the next requests send back.
 */
public class GetLayoutRes extends GetGameInfoRes {
    @SerializedName("layout")
    private List<CubeLayoutInfo> layout;

    @SerializedName("resp_common")
    private RespCommon respCommon;

    public List<CubeLayoutInfo> getLayout() {
        return layout;
    }

    public RespCommon getRespCommon() {
        return respCommon;
    }

    /**
     * Only payload is read from resp_common; getRespCommon is null when the block is absent.
     */
    public static class RespCommon {
        @SerializedName("payload")
        private String payload;

        public String getPayload() {
            return payload;
        }
    }
}
