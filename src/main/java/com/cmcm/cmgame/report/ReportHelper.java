/*
 * Sends a cmgame_entry report naming the menu entry, the action code, the game and a free extra
 * string.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

/** Actions on an entry of the SDK's menus. */
public class ReportHelper {

    public void report(String entryName, int action, String gameName, String extra) {
        // A new ContentValues per call, so calls do not share keys.
        ContentValues values = new ContentValues();
        values.put("entry_name", entryName);
        values.put("action", action);
        values.put("game_name", gameName);
        values.put("extra", extra);
        GameSdk.report("cmgame_entry", values, false);
    }
}
