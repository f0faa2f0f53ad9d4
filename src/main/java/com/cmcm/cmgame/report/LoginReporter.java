/*
 * Writes one login failure as a cmgame_login report with its type, result, message, nonce and the
 * raw server response.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

/** Failed login requests: type 1 guest login, 2 token refresh, 4 auth login; result 1-3. */
public class LoginReporter {

    public void report(int type, int result, String msg, String nonce, String response) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("result", result);
        values.put("msg", msg);
        values.put("nonce", nonce);
        // The response text is sent whole, as given.
        values.put("response", response);
        GameSdk.report("cmgame_login", values, false);
    }
}
