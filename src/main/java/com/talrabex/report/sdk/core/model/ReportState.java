/*
 * Marks whether the report poster takes and sends events.
 */
package com.talrabex.report.sdk.core.model;

/** State of the poster: while CLOSED nothing is queued or posted. */
public enum ReportState {
    RUNNING,
    CLOSED
}
