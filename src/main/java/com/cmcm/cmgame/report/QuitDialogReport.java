/*
 * Holds one quit-dialog action in chained setters and sends it as a cmgame_quit_dialog report; the
 * fields persist between reports on the same instance.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

/** Actions in the exit and quit dialogs (1 shown, 2 game picked, 3 and 4 the buttons). */
public class QuitDialogReport {
    /**
     * The byte and int fields start at 0, and the game name as empty text, until set.
     */
    private byte action;
    private byte source;
    private int position;
    private String gameName = "";
    private byte style;

    public QuitDialogReport setAction(byte action) {
        this.action = action;
        return this;
    }

    public QuitDialogReport setSource(byte source) {
        this.source = source;
        return this;
    }

    public QuitDialogReport setPosition(int position) {
        this.position = position;
        return this;
    }

    public QuitDialogReport setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public QuitDialogReport setStyle(byte style) {
        this.style = style;
        return this;
    }

    public void reportAction(byte action, byte source, String gameName, byte style) {
        // Does not touch position, so the report carries the last setPosition value, or 0.
        setAction(action).setSource(source).setGameName(gameName).setStyle(style).report();
    }

    public void report() {
        // Each report builds its own values from the current fields.
        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("source", source);
        values.put("position", position);
        values.put("game_name", gameName);
        values.put("style", style);
        GameSdk.report("cmgame_quit_dialog", values, false);
    }
}
