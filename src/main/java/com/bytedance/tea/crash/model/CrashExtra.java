/*
 * Holds a crash's extra JSON object; the same reference that was passed in is returned.
 */
package com.bytedance.tea.crash.model;

import org.json.JSONObject;

public class CrashExtra {
    private final JSONObject mJson;

    public CrashExtra(JSONObject json) {
        mJson = json;
    }

    public JSONObject getJson() {
        return mJson;
    }
}
