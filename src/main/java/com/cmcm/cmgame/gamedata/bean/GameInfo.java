/*
 * Gson bean for a game, plus two client-only fields marked transient, so Gson neither reads nor
 * writes them. Clones share the tag list and the H5 object, but each clone has its own point and
 * report flag. GameInfoStore relies on this so each card keeps its own position and visibility
 * state.
 */
package com.cmcm.cmgame.gamedata.bean;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean for one game. point and needReportVisible are set on the client, never sent.
 */
public class GameInfo implements Cloneable {
    @SerializedName("game_id")
    private String gameId;

    @SerializedName("name")
    private String name;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("icon_url_square")
    private String iconUrlSquare;

    @SerializedName("slogan")
    private String slogan;

    /**
     * Starts as an empty list, so a response without the key gives an empty list rather than null.
     */
    @SerializedName("type_tag_list")
    private List<String> typeTagList = new ArrayList<>();

    /** The list item type; 100 is a section header in GameListAdapter. */
    @SerializedName("show_type")
    private int showType;

    @SerializedName("h5_game")
    private H5Game h5Game;

    /** Row and column of the game on its card. */
    private transient Point point;

    /**
     * True on a new object, but a clone copies the current value, so cloning an already reported
     * game gives a copy that is also marked reported.
     */
    private transient boolean needReportVisible = true;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlSquare() {
        return iconUrlSquare;
    }

    public String getSlogan() {
        return slogan;
    }

    public List<String> getTypeTagList() {
        return typeTagList;
    }

    public int getShowType() {
        return showType;
    }

    public H5Game getH5Game() {
        return h5Game;
    }

    public Point getPoint() {
        return point;
    }

    /**
     * Set on a clone by the card that places the game; Gson never fills it.
     */
    public void setPoint(Point point) {
        this.point = point;
    }

    public boolean isNeedReportVisible() {
        return needReportVisible;
    }

    public void setNeedReportVisible(boolean needReportVisible) {
        this.needReportVisible = needReportVisible;
    }

    /** A shallow copy: the tag list and the H5 game are shared with this one. */
    @Override
    public GameInfo clone() {
        try {
            return (GameInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached: the class implements Cloneable, so Object.clone succeeds.
            throw new AssertionError(e);
        }
    }

    public static class H5Game {
        @SerializedName("h5_game_url")
        private String h5GameUrl;

        public String getH5_game_url() {
            return h5GameUrl;
        }
    }
}
