/*
 * Converts between JSON objects and ContentValues. toContentValues reads a JSON string into typed
 * values, and toJson writes ContentValues back out, as AutoPoster does for each report body.
 */
package com.talrabex.report.sdk.core.util;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /** The fields of a JSON object as ContentValues; bad JSON gives empty values. */
    public static ContentValues toContentValues(String json) {
        ContentValues values = new ContentValues();
        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                Object v = jsonObject.get(key);
                // JSONObject.get yields Integer, Long, Double, Boolean or String for plain values;
                // nested objects and arrays fall to the last branch and are stored as their JSON
                // text.
                if (v instanceof Integer) {
                    values.put(key, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(key, (Long) v);
                } else if (v instanceof Double) {
                    values.put(key, (Double) v);
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v);
                } else if (v == JSONObject.NULL) {
                    values.putNull(key);
                } else {
                    values.put(key, v.toString());
                }
            }
        } catch (Exception e) {
            // The parse fails before any put, so bad JSON returns empty values rather than
            // throwing.
            TDLog.logException(e);
        }
        return values;
    }

    public static JSONObject toJson(ContentValues values) throws JSONException {
        JSONObject json = new JSONObject();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.valueSet()) {
                // Null values become JSONObject.NULL so the key is kept: a null desc is written as
                // desc:null, not left out.
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
        }
        return json;
    }
}
