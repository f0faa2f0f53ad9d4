/*
 * Turns a layout card's view name into one of a few shared descriptors that give the list its view
 * type, its column count and the bean class the card's desc is read into. All descriptors are
 * built once in the static block and stored by view name. of() looks a descriptor up, and
 * saveAll() runs each card of a layout through its own descriptor.
 */
package com.cmcm.cmgame.gamedata.card;

import com.cmcm.cmgame.cube.halfcard.HalfCardGroupInfo;
import com.cmcm.cmgame.cube.video.VideoGroupInfo;
import com.cmcm.cmgame.gamedata.LayoutViewConfig;
import com.cmcm.cmgame.gamedata.bean.BaseCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.RankCardDescInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The description of one card view: the bean its desc is read into (none for ad and empty
 * cards), the list's view type for it and its columns. Views the list does not know are empty
 * cards.
 */
public class ViewCardDesc extends CardDescBase {

    /**
     * These are the values getViewType returns; the two ad views share TYPE_AD.
     */
    public static final int TYPE_CUBE_CARD = 0;
    public static final int TYPE_ONE_THREE = 1;
    public static final int TYPE_GAME_LIST = 2;
    public static final int TYPE_RANK_CARD = 3;
    public static final int TYPE_HALF_CARD = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_AD = 6;

    /**
     * It is declared before the static block so it already exists when the block stores it under
     * VIEW_CUBE_CARD, and of() also falls back to it.
     */
    private static final ViewCardDesc CUBE_CARD = new ViewCardDesc(TYPE_CUBE_CARD, 1, null);
    private static final Map<String, ViewCardDesc> BY_VIEW = new HashMap<>();

    static {
        BY_VIEW.put(LayoutViewConfig.VIEW_ONE_THREE, new ViewCardDesc(TYPE_ONE_THREE, 3, GameCardDescInfo.class));
        BY_VIEW.put(LayoutViewConfig.VIEW_GAME_LIST, new ViewCardDesc(TYPE_GAME_LIST, 1, GameCardDescInfo.class));
        BY_VIEW.put(LayoutViewConfig.VIEW_RANK_CARD, new ViewCardDesc(TYPE_RANK_CARD, 1, RankCardDescInfo.class));
        BY_VIEW.put(LayoutViewConfig.VIEW_HALF_CARD, new ViewCardDesc(TYPE_HALF_CARD, 2, HalfCardGroupInfo.class));
        BY_VIEW.put(LayoutViewConfig.VIEW_VIDEO, new ViewCardDesc(TYPE_VIDEO, 2, VideoGroupInfo.class));
        // One instance serves both ad views, so they report the same view type and span and read
        // no bean.
        ViewCardDesc ad = new ViewCardDesc(TYPE_AD, 1, null);
        BY_VIEW.put(LayoutViewConfig.VIEW_FEED_AD, ad);
        BY_VIEW.put(LayoutViewConfig.VIEW_EXPRESS_AD, ad);
        BY_VIEW.put(LayoutViewConfig.VIEW_CUBE_CARD, CUBE_CARD);
    }

    private final int viewType;
    private final int spanCount;
    private final Class<? extends BaseCardDescInfo> descType;

    private ViewCardDesc(int viewType, int spanCount, Class<? extends BaseCardDescInfo> descType) {
        this.viewType = viewType;
        this.spanCount = spanCount;
        this.descType = descType;
    }

    public static ViewCardDesc of(String view) {
        ViewCardDesc desc = BY_VIEW.get(view);
        // A view missing from the map, null included, yields the cube-card descriptor: view type
        // 0, one column, no bean.
        return desc == null ? CUBE_CARD : desc;
    }

    /** Saves the description of each card under tag. */
    public static void saveAll(String tag, List<CubeLayoutInfo> cards) {
        // Each card is looked up by its own view, so one list may mix card kinds; an empty list
        // saves nothing.
        for (CubeLayoutInfo card : cards) {
            of(card.getView()).saveCardDesc(tag, card);
        }
    }

    @Override
    protected BaseCardDescInfo createCardDesc(String gameTagId, CubeLayoutInfo cardLayoutInfo) {
        // Ad and cube-card descriptors have no bean class and give null; the others read the desc
        // as their class, e.g. a half card as HalfCardGroupInfo.
        return descType == null ? null : cardLayoutInfo.getDesc(descType);
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public int getSpanCount() {
        return spanCount;
    }
}
