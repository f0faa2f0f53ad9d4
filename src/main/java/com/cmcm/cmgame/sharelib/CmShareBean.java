/*
 * Plain holder of the three fields that gamemoneysdk_share_info copies into a share report row.
 */
package com.cmcm.cmgame.sharelib;

/** What a share report carries: the game, the share's scene (action) and the target app. */
public class CmShareBean {
    private String gameId;
    private int action;
    /**
     * Starts as "" so an unset media still reports an empty string rather than null; gameId has no
     * such default.
     */
    private String media = "";

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }
}
