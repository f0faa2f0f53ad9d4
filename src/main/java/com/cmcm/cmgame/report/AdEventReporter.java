/*
 * Sends every ad event as a cmgame_ad_event report. When the host registered an ad callback, it
 * also passes the event to CmGameSdk's callback with a numeric ad type.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameAdCallback;
import com.talrabex.report.sdk.core.GameSdk;

import java.util.Arrays;
import java.util.List;

/** Ad events (show, click, load error, ...) of an ad slot, also handed on to the host's ad callback. */
public class AdEventReporter {
    /** The host callback's ad type is the place in this list plus one, 0 for any other. */
    private static final List<String> AD_TYPES = Arrays.asList("激励视频", "Banner", "插屏",
            "模板插屏", "信息流", "模板信息流");

    public void report(String gameKey, String adId, String trackingPos, byte event, String pageType,
                       String gameName, String adType, String adSource) {
        // A fresh ContentValues per call, so no key carries over between events.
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
        // Null when the host set no callback; only the report is sent then.
        GameAdCallback callback = CmGameSdk.getAdCallback();
        if (callback != null) {
            // indexOf gives -1 for an unlisted type, so the result is 0; "Banner", second in the
            // list, gives 2.
            callback.onGameAdAction(gameKey, AD_TYPES.indexOf(adType) + 1, event, pageType);
        }
    }
}
