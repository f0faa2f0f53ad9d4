/*
 * Static read-only view of the host's CmGameConfig through AppConfig. Each getter reads the
 * current config on every call. The game-list and game-end getters forward to the single native or
 * express id. The interstitial probability and express sizes are fixed values, not config.
 */
package com.cmcm.cmgame.gamedata;

import android.util.Size;

import com.cmcm.cmgame.utils.AppConfig;

/**
 * The ad ids and probabilities the host set in the config, as the ad parts read them. The
 * native feed id serves every feed slot, the express id every express slot.
 */
public class HostAdConfig {

    /**
     * The one path to the ids holder, read fresh on each call, so a replaced AdIds is seen at
     * once.
     */
    private static CmGameConfig.AdIds ids() {
        return AppConfig.getConfig().getAdIds();
    }

    public static String getFeedAdId() {
        return ids().getNativeFeedId();
    }

    public static String getGameListFeedId() {
        // For the same config, this and getGameEndFeedId always return the same id as getFeedAdId.
        return getFeedAdId();
    }

    public static String getGameEndFeedId() {
        return getFeedAdId();
    }

    public static String getExpressFeedAdId() {
        return ids().getExpressFeedId();
    }

    public static String getGameListExpressFeedId() {
        return getExpressFeedAdId();
    }

    public static String getGameEndExpressFeedId() {
        return getExpressFeedAdId();
    }

    public static String getRewardAdId() {
        return ids().getRewardVideoId();
    }

    public static String getBannerAdId() {
        return ids().getBannerId();
    }

    /** Negative when unset (and the ad config's value applies). */
    public static int getRewardAdProbability() {
        return AppConfig.getConfig().getRewardAdProbability();
    }

    public static int getBannerAdProbability() {
        return AppConfig.getConfig().getBannerAdProbability();
    }

    /** The host has no setting for it: always unset. */
    public static int getInterAdProbability() {
        // -1 matches the unset default that CmGameConfig gives the other probabilities.
        return -1;
    }

    /** No size is configured, so callers use their own (null). */
    public static Size getGameListExpressAdSize() {
        // Callers must check for null before reading a width or height.
        return null;
    }

    public static Size getGameEndExpressAdSize() {
        return null;
    }
}
