/*
 * A single process-wide instance with two plain fields, written through its setters and read by
 * BaseH5GameActivity's load report on the first finished page.
 */
package com.cmcm.cmgame.activity;

/**
 * The last game start: when its tile was tapped and whether its first packet was loaded before
 * it opened. The game screen reads both for its load report.
 */
public class GameLaunchState {
    private static final GameLaunchState INSTANCE = new GameLaunchState();

    /**
     * Wall-clock ms, compared against System.currentTimeMillis(). 0 means not set, which makes
     * load_ms 0.
     */
    private long clickTime;
    /**
     * Reported as first_packet, 1 or 0.
     */
    private boolean firstPacketLoaded;

    public static GameLaunchState getInstance() {
        return INSTANCE;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public boolean isFirstPacketLoaded() {
        return firstPacketLoaded;
    }

    public void setFirstPacketLoaded(boolean firstPacketLoaded) {
        this.firstPacketLoaded = firstPacketLoaded;
    }
}
