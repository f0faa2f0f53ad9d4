package com.cmcm.cmgame.utils;

import android.app.Activity;

public class ActivityUtils2 {

    public static boolean isFinishing(Activity activity) {
        return ActivityUtils.isFinishing(activity);
    }
}
