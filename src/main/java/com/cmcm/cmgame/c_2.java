package com.cmcm.cmgame;

/** Host callback: play time, in seconds, when a game screen closes. */
public interface c_2 {
    void f(String gameId, int playTimeInSeconds);
}
