/*
 * Turns the three kinds of page load failure into one row of the cmgame_web_error table and hands
 * it to GameSdk.report. Each row carries type, url, code, desc, game_name and x5.
 */
package com.talrario.x5fit;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/** Load failures of the game page, sent through the report SDK. */
public class WebErrorReporter {
    private static final String TABLE = "cmgame_web_error";

    public static void reportSslError(WebView webView, SslError sslError, String gameName, boolean isX5) {
        // SSL errors carry no code or description here, so code is 0 and desc is empty, and the
        // URL is the page's current one rather than a request's.
        report("ssl", webView.getUrl(), 0, "", gameName, isX5);
    }

    public static void reportError(WebResourceRequest request, WebResourceError error, String gameName, boolean isX5) {
        // String.valueOf on a null description gives the text null.
        report("error", request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()),
                gameName, isX5);
    }

    public static void reportHttpError(WebResourceRequest request, WebResourceResponse response, String gameName, boolean isX5) {
        report("http", request.getUrl().toString(), response.getStatusCode(), "", gameName, isX5);
    }

    private static void report(String type, String url, int code, String desc, String gameName, boolean isX5) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("url", url);
        values.put("code", code);
        values.put("desc", desc);
        values.put("game_name", gameName);
        // Stored as a number: an X5 page gives x5=1, any other gives 0.
        values.put("x5", isX5 ? 1 : 0);
        GameSdk.report(TABLE, values, false);
    }
}
