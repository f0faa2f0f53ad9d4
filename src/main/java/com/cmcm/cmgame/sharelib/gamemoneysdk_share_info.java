/*
 * Turns a CmShareBean plus a share step into one row and hands it to GameSdk.report under the
 * table "gamemoneysdk_share_info".
 */
package com.cmcm.cmgame.sharelib;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

/** The share report; its table is named after this class. */
public class gamemoneysdk_share_info {

    /** shareAction: "1" the share sheet shown, "2" shared to an app, "3" the sheet cancelled. */
    public void reportShareAction(CmShareBean bean, String shareAction) {
        ContentValues values = new ContentValues();
        values.put("game_id", bean.getGameId());
        // The bean's action goes out under the column scene_id.
        values.put("scene_id", bean.getAction());
        values.put("share_action", shareAction);
        values.put("media", bean.getMedia());
        GameSdk.report("gamemoneysdk_share_info", values, false);
    }
}
