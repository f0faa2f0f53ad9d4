/*
 * Process-wide holder of the init settings: the app key, the common values added to every report
 * body, the SDK mode and the initialized flag. It also builds the report URL.
 */
package com.talrabex.report.sdk.core.poster;

import android.content.ContentValues;

/** What GameSdk.init was given. */
public class ReportConfig {
    /** The report server's configured base URL; the server.url setting replaces it. */
    private static final String BASE_URL = "https://report.example";
    private static final ReportConfig INSTANCE = new ReportConfig();

    public String appKey;
    /** Sent with every event. */
    public ContentValues commonValues = new ContentValues();
    public int sdkMode;
    public boolean initialized;

    public static ReportConfig getInstance() {
        return INSTANCE;
    }

    public static String getReportUrl() {
        String server = System.getProperty("server.url");
        // If server.url is S, the URL is S followed by /report; when it is unset, BASE_URL is
        // used.
        return (server != null ? server : BASE_URL) + "/report";
    }
}
