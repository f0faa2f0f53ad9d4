package com.cmcm.cmgame.gamedata.card;

import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.gamedata.GameInfoStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Layouts a card refresh brought, per host, at the row and column (from 0) they replace. */
public class CardLayoutCache {
    private static final Map<String, List<CubeLayoutInfo>> layouts = new HashMap<>();

    /**
     * games, when given, are the games the layouts name; they go to GameInfoStore. The layouts'
     * descriptions replace those cached for the host.
     */
    public static synchronized void put(int row, int column, String hostName,
            List<CubeLayoutInfo> layoutList, List<GameInfoWrapper> games) {
        layouts.put(hostName + ":" + row + ":" + column, layoutList);
        GameInfoStore.save(games);
        ViewCardDesc.saveAll(hostName, layoutList);
    }
}
