/*
 * Implemented by the owner of a recommendation row, which receives the id of the tapped game.
 */
package com.cmcm.cmgame;

/** Hears that the user picked a recommended game to start. */
public interface GameStartListener {
    void onGameStart(String gameId);
}
