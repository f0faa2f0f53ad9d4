/*
 * Implemented by the host, which receives the exit-info string a closing game screen passes on.
 */
package com.cmcm.cmgame;

/** Host callback: the game's exit info (JSON with score and level) when a game screen closes. */
public interface GameExitInfoCallback {
    void onGameExitInfo(String exitInfo);
}
