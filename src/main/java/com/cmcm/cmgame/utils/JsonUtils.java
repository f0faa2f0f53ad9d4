/*
 * Parses JSON with Gson, turning parse errors into null.
 */
package com.cmcm.cmgame.utils;

import com.google.gson.Gson;

public class JsonUtils {
    /** Null when the text is not JSON of that class. */
    public static <T> T fromJson(Class<T> type, String json) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
