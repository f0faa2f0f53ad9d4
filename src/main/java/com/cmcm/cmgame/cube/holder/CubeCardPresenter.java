/*
 * Keeps the given view in the CubePresenter base and has no data of its own to push.
 */
package com.cmcm.cmgame.cube.holder;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * Presenter of a card without content: there is nothing to fill in.
 */
public class CubeCardPresenter extends CubePresenter<CubeCardView> {

    public CubeCardPresenter(CubeCardView cube) {
        super(cube);
    }

    /**
     * Ignores data and position, so rebinding the card at any position changes nothing.
     */
    @Override
    public void bind(CubeLayoutInfo data, int position) {
    }
}
