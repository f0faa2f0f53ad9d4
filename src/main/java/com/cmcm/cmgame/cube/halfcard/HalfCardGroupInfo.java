/*
 * Gson bean for a half-card group. "scale" holds a width:height string and "data" the item list;
 * each item carries background and icon image sources, a title, a subtitle, button text and a
 * navigation target. Keys missing from the JSON leave their fields null, which the adapter shows
 * as empty text.
 */
package com.cmcm.cmgame.cube.halfcard;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HalfCardGroupInfo extends BaseCardDescInfo {
    @SerializedName("scale")
    private String scale;

    @SerializedName("data")
    private List<HalfCardItem> items;

    public String getScale() {
        return scale;
    }

    public List<HalfCardItem> getItems() {
        return items;
    }

    public static class HalfCardItem {
        @SerializedName("background")
        private String background;

        @SerializedName("icon")
        private String icon;

        @SerializedName("title")
        private String title;

        @SerializedName("subtitle")
        private String subtitle;

        @SerializedName("button_text")
        private String buttonText;

        /**
         * Passed to Navigator.open on click, and reported as the game id.
         */
        @SerializedName("target")
        private String target;

        public String getBackground() {
            return background;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getTarget() {
            return target;
        }
    }
}
