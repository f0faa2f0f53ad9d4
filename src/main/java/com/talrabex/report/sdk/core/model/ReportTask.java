/*
 * Mutable carrier of one report event: its posting mode, the row values and the target table.
 */
package com.talrabex.report.sdk.core.model;

import android.content.ContentValues;

/** One event to post: mode 4 posts at once, mode 1 waits for the next report interval. */
public class ReportTask {
    public int mode;
    public ContentValues values;
    public String tableName;
}
