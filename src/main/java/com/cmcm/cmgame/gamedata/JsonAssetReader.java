/*
 * Opens a named asset through the app context, decodes it as UTF-8, and lets Gson map it to the
 * requested bean.
 */
package com.cmcm.cmgame.gamedata;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.utils.AppConfig;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Reads JSON files bundled in the app's assets. */
public class JsonAssetReader {

    /** The asset read as the given bean; null when it is missing or not valid JSON. */
    public static <T> T readAsset(String name, Class<T> type) {
        // try-with-resources closes the reader and the asset stream on every path, success or
        // failure.
        try (Reader reader = new InputStreamReader(
                AppConfig.getContext().getAssets().open(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            Logger.error("gamesdk_JsonAssetReader", "readAsset " + name, e);
            return null;
        }
    }
}
