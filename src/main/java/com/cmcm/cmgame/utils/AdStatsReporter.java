/*
 * Three ad helpers. report writes a cmgame_ad_stat row through GameSdk.report. getValue reads
 * typed values from the string map of the ad config held by AdConfigStore. canShowInteractionAd
 * keeps per-game request counters in PreferenceUtils under three keys per game, so every call
 * changes them whether or not it allows the ad.
 */
package com.cmcm.cmgame.utils;

import android.content.ContentValues;

import com.cmcm.cmgame.ad.AdConfigStore;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.talrabex.report.sdk.core.GameSdk;

import java.util.Calendar;

/** Ad exposure stats per game and ad slot, the ad config values, and interaction-ad pacing. */
public class AdStatsReporter {

    /** action: 1 a show, 2 a click. */
    public static void report(String gameId, int slot, int action) {
        ContentValues values = new ContentValues();
        values.put("game_id", gameId);
        values.put("slot", slot);
        values.put("action", action);
        GameSdk.report("cmgame_ad_stat", values, false);
    }

    /**
     * A value of the ad config of a game ("" for all games): the one the server's ad config
     * (AdConfigStore) holds under key, else the caller's default. The config holds one value per
     * key for all games.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String gameId, String key, T defValue, Class<T> type) {
        CmGameAdConfig config = AdConfigStore.getAdConfig();
        // A missing config and a missing key both fall back to defValue.
        String value = config == null ? null : config.getAdConfig().get(key);
        if (value == null) {
            return defValue;
        }
        if (type == boolean.class || type == Boolean.class) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text yields
            // false.
            return (T) Boolean.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return (T) Integer.valueOf(value);
        }
        // Any other type gets the raw string, so T must be String for this path.
        return (T) value;
    }

    /**
     * Counts the requests for a game's interaction ad: the first firstDelay requests ever and the
     * first dailyDelay requests of each day are refused.
     */
    public static boolean canShowInteractionAd(String gameId, int firstDelay, int dailyDelay) {
        String total = "interaction_ad_total_" + gameId;
        String today = "interaction_ad_today_" + gameId;
        String day = "interaction_ad_day_" + gameId;
        long totalCount = PreferenceUtils.getLong(total, 0) + 1;
        // The day key holds the time of the previous request, so the daily count restarts at 1 on
        // the first request of a new calendar day.
        long todayCount = isSameDay(PreferenceUtils.getLong(day, 0)) ? PreferenceUtils.getLong(today, 0) + 1 : 1;
        PreferenceUtils.putLong(total, totalCount);
        PreferenceUtils.putLong(today, todayCount);
        PreferenceUtils.putLong(day, System.currentTimeMillis());
        // Example with firstDelay 2 and dailyDelay 1: the first two calls ever return false, and
        // the third (total 3, today 3) returns true; the first call of the next day has today 1
        // and returns false.
        return totalCount > firstDelay && todayCount > dailyDelay;
    }

    /** Whether time (ms) falls on today's date. */
    public static boolean isSameDay(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Year and day of year are compared in the default time zone of Calendar.getInstance.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
