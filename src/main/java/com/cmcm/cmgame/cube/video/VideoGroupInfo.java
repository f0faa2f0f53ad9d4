/*
 * Gson bean for a video card group. "name" is the title the presenter shows, "scale" a
 * width:height string, and "data" the items, each with a video url, navigation target, icon,
 * description and title. Keys absent from the JSON leave their fields null.
 */
package com.cmcm.cmgame.cube.video;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类描述：卡牌信息bean类
 */
public class VideoGroupInfo extends BaseCardDescInfo {
    @SerializedName("name")
    private String name;
    
    @SerializedName("scale")
    private String scale;

    @SerializedName("data")
    private List<VideoItem> items;

    public String getName() {
        return name;
    }

    public String getScale() {
        return scale;
    }

    public static class VideoItem {
        @SerializedName("video_url")
        private String videoUrl;
        @SerializedName("target")
        private String target;

        @SerializedName("icon")
        private String icon;
        @SerializedName("desc")
        private String desc;
        @SerializedName("title")
        private String title;

        public String getVideoUrl() {
            return videoUrl;
        }

        /**
         * Opened on click. The part after its first '=' becomes the reported game id.
         */
        public String getTarget() {
            return target;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }
    }

    public List<VideoItem> getItems() {
        return items;
    }
}
