/*
 * Sends one named event with a string value as a cmgame_event report, building fresh values on
 * each call.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

public class EventReporter {

    public void report(String event, String value) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("value", value);
        GameSdk.report("cmgame_event", values, false);
    }
}
