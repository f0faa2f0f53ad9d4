/*
 * Holds the parsed popup list and scene list; each stays null until filled by parsing.
 */
package com.cmcm.cmgame.magicdialog.bean;

import java.util.List;

/** The answer of /operate/yunying/popups/list: every popup, and each scene's popup ids. */
public class PopConfig {
    private List<PopItemBean> list;
    private List<PopSceneBean> scenes;

    public List<PopItemBean> getList() {
        return list;
    }

    public List<PopSceneBean> getScenes() {
        return scenes;
    }
}
