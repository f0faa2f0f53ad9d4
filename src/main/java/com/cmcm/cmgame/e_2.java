package com.cmcm.cmgame;

/** Host callback: an ad event in a game. */
public interface e_2 {
    void b(String gameId, int adType, int adAction, String customInfo);
}
