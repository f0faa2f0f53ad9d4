/*
 * Reads the screen width through the SDK's DisplayUtils with the application context.
 */
package com.bridatec.base.utils;

import com.bridatec.pintu.LsApplication;
import com.cmcm.cmgame.utils.DisplayUtils;

public class ScreenUtils {

    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return DisplayUtils.getScreenWidth(LsApplication.getInstance());
    }
}
