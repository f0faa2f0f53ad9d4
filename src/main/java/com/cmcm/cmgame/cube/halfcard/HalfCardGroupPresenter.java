/*
 * Keeps only the view it was given, in the CubePresenter base.
 */
package com.cmcm.cmgame.cube.halfcard;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

/**
 * HalfCardGroupHolder reads its cached description itself, so binding leaves it alone.
 */
public class HalfCardGroupPresenter extends CubePresenter<CubeCardView> {

    public HalfCardGroupPresenter(CubeCardView cube) {
        super(cube);
    }

    /**
     * Data and position are ignored, so any layout entry, even null, leaves the card as it is.
     */
    @Override
    public void bind(CubeLayoutInfo data, int position) {
    }
}
