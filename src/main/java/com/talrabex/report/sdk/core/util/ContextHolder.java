/*
 * Stores the context given to init in a static field for later lookups.
 */
package com.talrabex.report.sdk.core.util;

import android.content.Context;

/** Keeps the context init was given. */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
