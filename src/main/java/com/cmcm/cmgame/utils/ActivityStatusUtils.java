/*
 * Forwards to Activity.isDestroyed; the activity must not be null.
 */
package com.cmcm.cmgame.utils;

import android.app.Activity;

public class ActivityStatusUtils {

    public static boolean isDestroyed(Activity activity) {
        return activity.isDestroyed();
    }
}
