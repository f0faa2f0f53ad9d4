/*
 * The calls a rank card view takes from its presenter: the card title and the ranked games.
 */
package com.cmcm.cmgame.cube.rankcard;

import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.List;

/**
 * View side of the rank card, driven by RankCardPresenter.
 */
public interface RankCardView extends CubeCardView {

    void setTitle(String title);

    void setGames(List<GameInfo> gameInfoList);
}
