package com.cmcm.cmgame;

/** Host callback: the game list has been shown. */
public interface g {
    void ja();
}
