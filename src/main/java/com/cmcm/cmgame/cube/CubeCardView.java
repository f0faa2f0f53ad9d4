package com.cmcm.cmgame.cube;

/**
 * The view side of a card, driven by its CubePresenter.
 */
public interface CubeCardView {
}
