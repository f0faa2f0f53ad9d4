/*
 * Writes debug messages and exceptions under the ReportSdk tag only once logEnabled has been set;
 * it starts false, so both methods do nothing by default.
 */
package com.talrabex.report.sdk.core.util;

import android.util.Log;

public class TDLog {
    private static final String TAG = "ReportSdk";
    public static boolean logEnabled = false;

    public static void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logException(Exception e) {
        if (logEnabled) {
            Log.e(TAG, "", e);
        }
    }
}
