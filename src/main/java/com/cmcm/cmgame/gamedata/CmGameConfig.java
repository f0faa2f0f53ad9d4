/*
 * A plain holder of host settings with no validation: each setter stores exactly what it is given,
 * including null, and each getter returns it. AdIds is a nested holder of the five ad ids.
 * setAdIds swaps the whole holder rather than merging ids into it.
 */
package com.cmcm.cmgame.gamedata;

/**
 * The SDK's config, filled in by the host before init. Values the host leaves alone keep the
 * defaults below; a negative ad probability means unset.
 */
public class CmGameConfig {
    private String appId = "";
    private String baseUrl = "";
    /**
     * A fresh AdIds by default, so chained reads such as getAdIds().getInteractionId() give empty
     * strings when the host sets no ids.
     */
    private AdIds adIds = new AdIds();
    /**
     * -1 is the unset marker; probabilities are stored as given, with no range check.
     */
    private int rewardAdProbability = -1;
    private int bannerAdProbability = -1;
    /**
     * Both flags default to false, so the recommend and grid dialog features are off unless the
     * host turns them on.
     */
    private boolean quitRecommend;
    private boolean gridQuitDialog;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Ids set earlier on the old AdIds are not carried over, and a null argument is stored as it
     * is.
     */
    public void setAdIds(AdIds adIds) {
        this.adIds = adIds;
    }

    public AdIds getAdIds() {
        return adIds;
    }

    /**
     * Any negative value counts as unset for readers, not only -1.
     */
    public void setRewardAdProbability(int probability) {
        rewardAdProbability = probability;
    }

    public int getRewardAdProbability() {
        return rewardAdProbability;
    }

    public void setBannerAdProbability(int probability) {
        bannerAdProbability = probability;
    }

    public int getBannerAdProbability() {
        return bannerAdProbability;
    }

    /** Whether the quit dialog recommends games. */
    public void setQuitRecommend(boolean quitRecommend) {
        this.quitRecommend = quitRecommend;
    }

    public boolean isQuitRecommend() {
        return quitRecommend;
    }

    /** Whether leaving a game shows the grid quit dialog instead of the exit dialog. */
    public void setGridQuitDialog(boolean gridQuitDialog) {
        this.gridQuitDialog = gridQuitDialog;
    }

    public boolean isGridQuitDialog() {
        return gridQuitDialog;
    }

    /** Ad ids handed in by the host. */
    public static class AdIds {
        /**
         * Each id is an empty string until a setter stores another value.
         */
        private String rewardVideoId = "";
        private String bannerId = "";
        private String interactionId = "";
        private String nativeFeedId = "";
        private String expressFeedId = "";

        public void setRewardVideoId(String id) {
            rewardVideoId = id;
        }

        public String getRewardVideoId() {
            return rewardVideoId;
        }

        public void setBannerId(String id) {
            bannerId = id;
        }

        public String getBannerId() {
            return bannerId;
        }

        public void setInteractionId(String id) {
            interactionId = id;
        }

        public String getInteractionId() {
            return interactionId;
        }

        public void setNativeFeedId(String id) {
            nativeFeedId = id;
        }

        public String getNativeFeedId() {
            return nativeFeedId;
        }

        public void setExpressFeedId(String id) {
            expressFeedId = id;
        }

        public String getExpressFeedId() {
            return expressFeedId;
        }
    }
}
