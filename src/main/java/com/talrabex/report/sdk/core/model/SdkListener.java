package com.talrabex.report.sdk.core.model;

/** The host's listener handed to GameSdk.init; null turns listeners off. */
public interface SdkListener {
}
