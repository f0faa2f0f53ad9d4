/*
 * Singleton two-level store of card descriptions. The outer map is keyed by game tag id, and each
 * CardDescGroup holds that tag's descriptions keyed by card id. A group is created on its first
 * put, and removeGroup drops it whole.
 */
package com.cmcm.cmgame.gamedata.card;

import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;

import java.util.HashMap;
import java.util.Map;

public class CardDescCache {
    private Map<String, CardDescGroup> descMap = new HashMap<>();

    private CardDescCache() {
    }

    private static final class SingletonHolder {
        /**
         * Holder idiom: the instance is built when SingletonHolder is first loaded, which happens
         * on the first getInstance call.
         */
        private static final CardDescCache INSTANCE = new CardDescCache();
    }

    public static CardDescCache getInstance() {
        return CardDescCache.SingletonHolder.INSTANCE;
    }

    public <T extends BaseCardDescInfo> T getDesc(String gameTagId, String cardId) {
        CardDescGroup descGroup = descMap.get(gameTagId);
        if (descGroup != null) {
            return descGroup.getDesc(cardId);
        }
        return null;
    }

    <T extends BaseCardDescInfo> void putDesc(String gameTagId, String cardId, T descInfo) {
        // ensureGroup runs first, so the lookup below finds a group for the tag.
        ensureGroup(gameTagId);
        CardDescGroup descGroup = descMap.get(gameTagId);
        if(descGroup != null){
            descGroup.putDesc(cardId, descInfo);
        }
    }

    private void ensureGroup(String gameTagId) {
        if (descMap.containsKey(gameTagId)) {
            return;
        }
        CardDescGroup descGroup = new CardDescGroup();
        descMap.put(gameTagId, descGroup);
    }

    public void removeGroup(String gameTagId) {
        descMap.remove(gameTagId);
    }
}
