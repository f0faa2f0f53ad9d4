/*
 * Hands a card refresh's data to the stores in a fixed order: games to GameInfoStore, then
 * descriptions keyed by host name.
 */
package com.cmcm.cmgame.gamedata.card;

import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.gamedata.GameInfoStore;

import java.util.List;

/** Takes the layouts a card refresh brought for a host (at the row and column, from 0, they replace). */
public class CardLayoutCache {

    /**
     * games, when given, are the games the layouts name; they go to GameInfoStore. The layouts'
     * descriptions replace those cached for the host.
     */
    public static synchronized void put(int row, int column, String hostName,
            List<CubeLayoutInfo> layoutList, List<GameInfoWrapper> games) {
        // Under the class lock, so two refreshes never interleave; a null games list does nothing
        // in save, so layouts can arrive alone.
        GameInfoStore.save(games);
        ViewCardDesc.saveAll(hostName, layoutList);
    }
}
