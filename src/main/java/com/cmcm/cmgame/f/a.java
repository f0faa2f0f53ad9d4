package com.cmcm.cmgame.f;

/** Host callback for a game event, named by the SDK. */
public interface a {
    void onGameEvent(String event);
}
