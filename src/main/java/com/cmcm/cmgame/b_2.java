package com.cmcm.cmgame;

/** Host callback: a game is started from the SDK. */
public interface b_2 {
    void o(String gameName, String gameId);
}
