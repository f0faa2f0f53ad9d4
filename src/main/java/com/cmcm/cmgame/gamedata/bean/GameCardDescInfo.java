/*
 * Description of a card of games as Gson reads it. Its one computed method, getGamePoint, places a
 * game on the page: the row is the server's row, and the column is the id's position in data.
 */
package com.cmcm.cmgame.gamedata.bean;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson bean for a card of games (one-three card, game-list section): title, action, the game ids,
 * the card's row on the page and the cursor a part refresh sends back.
 */
public class GameCardDescInfo extends BaseCardDescInfo {
    @SerializedName("title")
    private String title;

    @SerializedName("action")
    private ActionInfo action;

    @SerializedName("data")
    private List<String> data;

    /**
     * An int, so a missing row key reads as 0, and getGamePoint then reports row 0.
     */
    @SerializedName("row")
    private int row;

    /**
     * Null unless the server sends a cursor.
     */
    @SerializedName("cursor")
    private String cursor;

    public String getTitle() {
        return title;
    }

    public ActionInfo getAction() {
        return action;
    }

    public List<String> getData() {
        return data;
    }

    public String getCursor() {
        return cursor;
    }

    /**
     * (row, column) of the game, both from 1: the card's row and the game's place in data. Null
     * for a game the card does not hold.
     */
    public Point getGamePoint(String gameId) {
        // indexOf returns the first match, so an id listed twice always gets the first column. For
        // example, row 2 with data [x, y, z] and gameId y gives index 1 and Point(2, 2); an id not
        // in data, or null data, gives null.
        int index = data == null ? -1 : data.indexOf(gameId);
        return index < 0 ? null : new Point(row, index + 1);
    }

    /** The card's title action: "text" or "icon", opening target; rule goes with a refresh. */
    public static class ActionInfo {
        /**
         * All five action fields are null when their keys are missing.
         */
        @SerializedName("type")
        private String type;

        @SerializedName("text")
        private String text;

        @SerializedName("icon")
        private String icon;

        @SerializedName("target")
        private String target;

        @SerializedName("rule")
        private String rule;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getIcon() {
            return icon;
        }

        public String getTarget() {
            return target;
        }

        public String getRule() {
            return rule;
        }
    }
}
