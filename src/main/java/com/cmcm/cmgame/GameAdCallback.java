/*
 * Implemented by the host, which receives a game's id, ad type, ad action and custom info for each
 * ad event.
 */
package com.cmcm.cmgame;

/** Host callback: an ad event in a game. */
public interface GameAdCallback {
    void onGameAdAction(String gameId, int adType, int adAction, String customInfo);
}
