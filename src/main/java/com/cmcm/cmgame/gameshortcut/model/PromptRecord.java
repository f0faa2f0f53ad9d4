/*
 * Mutable holder for one prompt_info row: the game id, the last prompt time in milliseconds and a
 * count. PromptDbHelper fills it through the setters or reads it back through the getters.
 */
package com.cmcm.cmgame.gameshortcut.model;

public class PromptRecord {

    private String gameId;

    private long lastTime;

    private int count;

    public PromptRecord() {
        // empty
    }

    /**
     * Used by ShortcutCache to build a fresh record before saving it.
     */
    public PromptRecord(String gameId, long lastTime, int count) {
        this.gameId = gameId;
        this.lastTime = lastTime;
        this.count = count;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
