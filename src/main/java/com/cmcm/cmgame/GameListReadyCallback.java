/*
 * Implemented by the host; the SDK calls it with no arguments when the list has shown.
 */
package com.cmcm.cmgame;

/** Host callback: the game list has been shown. */
public interface GameListReadyCallback {
    void onGameListReady();
}
