/*
 * Implemented by the host, which receives a game's id and its play time in whole seconds.
 */
package com.cmcm.cmgame;

/** Host callback: play time, in seconds, when a game screen closes. */
public interface GamePlayTimeCallback {
    void onGamePlayTime(String gameId, int playTimeInSeconds);
}
