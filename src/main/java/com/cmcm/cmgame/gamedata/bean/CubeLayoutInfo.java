/*
 * One card of a layout as Gson reads it; desc stays raw JSON until a caller picks the bean type.
 */
package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Gson bean for one card of a layout: its id, its view (a LayoutViewConfig name) and its
 * description, whose form depends on the view.
 */
public class CubeLayoutInfo {
    @SerializedName("id")
    private String id;

    @SerializedName("view")
    private String view;

    @SerializedName("desc")
    private JsonObject desc;

    public String getId() {
        return id;
    }

    public String getView() {
        return view;
    }

    /** The description read as the given bean; null when the card has none. */
    public <T extends BaseCardDescInfo> T getDesc(Class<T> type) {
        // Parses desc again with a new Gson on every call, so each call returns a new object; the
        // type must suit the view, and keys without a matching field are ignored.
        return desc == null ? null : new Gson().fromJson(desc, type);
    }
}
