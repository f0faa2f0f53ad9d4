/*
 * Package-private map from card id to description, one per tag.
 */
package com.cmcm.cmgame.gamedata.card;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;

import java.util.HashMap;
import java.util.Map;

/** The card descriptions of one tag, by card id. */
class CardDescGroup {
    private final Map<String, BaseCardDescInfo> descs = new HashMap<>();

    @SuppressWarnings("unchecked")
    <T extends BaseCardDescInfo> T getDesc(String id) {
        // The unchecked cast relies on the caller's type; a wrong T fails only where the result is
        // used, with a ClassCastException.
        return (T) descs.get(id);
    }

    void putDesc(String id, BaseCardDescInfo desc) {
        descs.put(id, desc);
    }
}
