/*
 * Ad cell contract with one call: load the ad for a list position.
 */
package com.cmcm.cmgame.cube.ad;

import com.cmcm.cmgame.cube.CubeCardView;

/**
 * An ad cell of the list; FeedAdPresenter asks it to load the ad of its position.
 */
public interface AdCellContract extends CubeCardView {

    void loadAd(int position);
}
