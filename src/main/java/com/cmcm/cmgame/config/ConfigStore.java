/*
 * Static cache of the server's config as JSON. put swaps all of a type's sections at once. Each
 * getter walks from type to section to key and falls back to the caller's default at any missing
 * step.
 */
package com.cmcm.cmgame.config;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config values the server gave, kept by config type, then section, then key. Values missing
 * (not fetched yet, or not sent) read as the caller's default.
 */
public class ConfigStore {
    /** The config sections ConfigCenter fetches (e.g. "section_sdk_shortcut"). */
    public static final int TYPE_SECTIONS = 3;

    /**
     * A concurrent map, since put runs on an HTTP callback thread while readers may be on other
     * threads. put replaces the stored reference and never edits a stored object.
     */
    private static final Map<Integer, JSONObject> configs = new ConcurrentHashMap<>();

    /** Replaces all sections of a type. */
    public static void put(int type, JSONObject sections) {
        configs.put(type, sections);
    }

    public static String getString(int type, String section, String key, String defValue) {
        JSONObject values = getSection(type, section);
        // The default is returned only when the key is absent; a present value of another type
        // comes back as its string form.
        return values == null ? defValue : values.optString(key, defValue);
    }

    public static long getLong(int type, String section, String key, long defValue) {
        JSONObject values = getSection(type, section);
        // optLong converts numbers and numeric strings, so "42" gives 42; any other value yields
        // defValue.
        return values == null ? defValue : values.optLong(key, defValue);
    }

    private static JSONObject getSection(int type, String section) {
        JSONObject sections = configs.get(type);
        return sections == null ? null : sections.optJSONObject(section);
    }
}
