/*
 * Wraps one tag string that every getter returns unchanged, so the host name, card name, tab id
 * and page id of a list always agree.
 */
package com.cmcm.cmgame.cube;

/**
 * The host of the cards: the list that shows them. Its tag is the scene the layout was loaded
 * for, the key of the cached card descriptions; host name and card name both give it.
 */
public class CubeCallback {

    private final String tag;

    public CubeCallback(String tag) {
        this.tag = tag;
    }

    public String getHostName() {
        return tag;
    }

    public String getCardName() {
        return tag;
    }

    public String getTabId() {
        return tag;
    }

    public String getPageId() {
        return tag;
    }
}
