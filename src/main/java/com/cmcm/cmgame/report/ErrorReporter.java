/*
 * Sends an error as a cmgame_error report with its event name, numeric code and message; each call
 * builds its own values.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

public class ErrorReporter {

    public static void report(String event, int code, String msg) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("code", code);
        values.put("msg", msg);
        GameSdk.report("cmgame_error", values, false);
    }
}
