/*
 * String names of the card views, matched against CubeLayoutInfo.getView, plus views, the whole
 * set in one array.
 */
package com.cmcm.cmgame.gamedata;

/** The card views the client can show; a layout request asks for these. */
public class LayoutViewConfig {
    public static final String VIEW_ONE_THREE = "one_three";
    public static final String VIEW_GAME_LIST = "game_list";
    public static final String VIEW_RANK_CARD = "rank_card";
    public static final String VIEW_HALF_CARD = "half_card_group";
    public static final String VIEW_VIDEO = "video_group";
    public static final String VIEW_FEED_AD = "feed_ad";
    public static final String VIEW_EXPRESS_AD = "express_ad";
    public static final String VIEW_CUBE_CARD = "cube_card";

    /**
     * The array keeps the order of the constants above; a new view name must be added here too, or
     * requests will not ask for it.
     */
    public static final String[] views = {VIEW_ONE_THREE, VIEW_GAME_LIST, VIEW_RANK_CARD,
            VIEW_HALF_CARD, VIEW_VIDEO, VIEW_FEED_AD, VIEW_EXPRESS_AD, VIEW_CUBE_CARD};
}
