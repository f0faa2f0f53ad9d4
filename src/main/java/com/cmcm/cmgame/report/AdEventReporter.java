package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

/** Ad events (show, click, load error, ...) of an ad slot. */
public class AdEventReporter {

    public void report(String gameKey, String adId, String trackingPos, byte event, String pageType,
                       String gameName, String adType, String adSource) {
        ContentValues values = new ContentValues();
        values.put("game_key", gameKey);
        values.put("ad_id", adId);
        values.put("tracking_pos", trackingPos);
        values.put("event", event);
        values.put("page_type", pageType);
        values.put("game_name", gameName);
        values.put("ad_type", adType);
        values.put("ad_source", adSource);
        GameSdk.report("cmgame_ad_event", values, false);
    }
}
