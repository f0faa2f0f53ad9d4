/*
 * Static source of the template interstitial's settings. The interaction id comes from the host
 * config through AppConfig, the other source's id is empty, both priority values are fixed at 1,
 * and no size is set.
 */
package com.cmcm.cmgame.gamedata;

import android.util.Size;

import com.cmcm.cmgame.utils.AppConfig;

/** Settings of the template interstitial: ids by ad source, priorities and size. */
public class AdSettings {
    private static final int GDT_INTERACTION_PRIORITY = 1;
    private static final int CSJ_PRIORITY_OFFSET = 1;

    /** The host's interaction (insert) ad id; it goes to the ad SDK the app carries. */
    public static String getCsjInteractionId() {
        // Read from the current config on every call, so it follows whatever AdIds the host set
        // last.
        return AppConfig.getConfig().getAdIds().getInteractionId();
    }

    /** The app carries no second ad SDK, so it has no id. */
    public static String getGdtInteractionId() {
        return "";
    }

    public static int getGdtInteractionPriority() {
        return GDT_INTERACTION_PRIORITY;
    }

    public static int getCsjPriorityOffset() {
        return CSJ_PRIORITY_OFFSET;
    }

    /** No size is configured, so the loader uses its own (null). */
    public static Size getInteractionExpressSize() {
        return null;
    }
}
