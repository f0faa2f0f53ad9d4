/*
 * Modes the report SDK can work in; All is its only value.
 */
package com.talrabex.report.sdk.core.model;

/** What the report SDK works in; the SDK's default is All. */
public enum SdkMode {
    All
}
