/*
 * Implemented by the host, which receives the name and id of the game being started.
 */
package com.cmcm.cmgame;

/** Host callback: a game is started from the SDK. */
public interface GameClickCallback {
    void onGameClick(String gameName, String gameId);
}
