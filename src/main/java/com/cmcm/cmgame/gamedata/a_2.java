package com.cmcm.cmgame.gamedata;

/**
 * The SDK's config, filled in by the host before init. Values the host leaves alone keep the
 * defaults below; a negative ad probability means unset.
 */
public class a_2 {
    private String appId = "";
    private String baseUrl = "";
    private d adIds = new d();
    private int rewardAdProbability = -1;
    private int bannerAdProbability = -1;
    private boolean quitRecommend;
    private boolean gridQuitDialog;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void aL(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void a(d adIds) {
        this.adIds = adIds;
    }

    public d getAdIds() {
        return adIds;
    }

    public void aE(int probability) {
        rewardAdProbability = probability;
    }

    public int getRewardAdProbability() {
        return rewardAdProbability;
    }

    public void aF(int probability) {
        bannerAdProbability = probability;
    }

    public int getBannerAdProbability() {
        return bannerAdProbability;
    }

    /** Whether the quit dialog recommends games. */
    public void C(boolean quitRecommend) {
        this.quitRecommend = quitRecommend;
    }

    public boolean isQuitRecommend() {
        return quitRecommend;
    }

    /** Whether leaving a game shows the grid quit dialog instead of the exit dialog. */
    public void D(boolean gridQuitDialog) {
        this.gridQuitDialog = gridQuitDialog;
    }

    public boolean isGridQuitDialog() {
        return gridQuitDialog;
    }

    /** Ad ids handed in by the host. */
    public static class d {
        private String rewardVideoId = "";
        private String bannerId = "";
        private String interactionId = "";
        private String nativeFeedId = "";
        private String expressFeedId = "";

        public void aN(String id) {
            rewardVideoId = id;
        }

        public String getRewardVideoId() {
            return rewardVideoId;
        }

        public void aQ(String id) {
            bannerId = id;
        }

        public String getBannerId() {
            return bannerId;
        }

        public void aM(String id) {
            interactionId = id;
        }

        public String getInteractionId() {
            return interactionId;
        }

        public void aO(String id) {
            nativeFeedId = id;
        }

        public String getNativeFeedId() {
            return nativeFeedId;
        }

        public void aP(String id) {
            expressFeedId = id;
        }

        public String getExpressFeedId() {
            return expressFeedId;
        }
    }
}
