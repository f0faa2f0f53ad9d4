/*
 * Holds one crash's JSON object; the same reference that was passed in is returned.
 */
package com.bytedance.tea.crash.model;

import org.json.JSONObject;

public class CrashData {
    private final JSONObject mJson;

    public CrashData(JSONObject json) {
        mJson = json;
    }

    public JSONObject getJson() {
        return mJson;
    }
}
