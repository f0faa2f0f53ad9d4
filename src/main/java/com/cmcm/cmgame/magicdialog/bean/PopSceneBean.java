/*
 * Ties a scene to the ordered popup ids it may show.
 */
package com.cmcm.cmgame.magicdialog.bean;

import java.util.List;

/** A scene and the ids of its popups, in the order they are tried. */
public class PopSceneBean {
    private String scene_id;
    /**
     * Each id matches a popups_id of an item in PopConfig's list.
     */
    private List<String> popups_ids;

    public String getScene_id() {
        return scene_id;
    }

    public List<String> getPopups_ids() {
        return popups_ids;
    }
}
