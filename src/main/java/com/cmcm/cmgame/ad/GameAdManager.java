/*
 * Routes reward, banner and interaction ads between a fallback controller and an optional
 * provider, both created in init. For each ad type, init takes a probability from the host config
 * and uses an AdStatsReporter value when the host value is negative. A probability of 0 or less,
 * or a missing provider, sends all calls to the fallback, and 100 or more sends them to the
 * provider. Values in between load both backends and use a random draw to choose which one shows
 * first. Banner and interaction ads are skipped for VIP members, and destroy releases both
 * backends.
 */
package com.cmcm.cmgame.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.cmcm.cmgame.ad.controller.FallbackAdController;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.membership.MemberManager;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.report.AdEventReporter;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.DeviceUtils;
import com.cmcm.cmgame.utils.RandomUtils;

public class GameAdManager {

    private String gameId;
    private String gameName;
    /**
     * Interaction-ad pacing values are read per game in init (defaults 2 and 1) and passed to
     * AdStatsReporter.canShowInteractionAd.
     */
    private int firstInteractionDelay;
    private int dailyDelay;
    /**
     * Per-type percentages set in init. Only three bands change the routing: 0 or less, 1 to 99,
     * and 100 or more.
     */
    private int rewardProbability;
    private int bannerProbability;
    private int interProbability;
    /**
     * Set by a successful init and cleared by destroy.
     */
    private FallbackAdController defaultAd;
    /**
     * Not set when DeviceUtils reports no support or reflective construction fails. In that case
     * every path uses defaultAd alone.
     */
    private AdProvider thirdPartyAd;
    /**
     * Set by destroy and cleared by init. Only the reward load and show paths check it.
     */
    private boolean destroyed = false;

    /**
     * Missing member info counts as non-VIP, so ads still run when the membership state is
     * unknown.
     */
    private boolean isNonVip(){
        MemberInfoRes info = MemberManager.getMemberInfo();
        if(info != null && info.isVip()){
            return false;
        }
        return true;
    }

    public void init(Activity activity, GameInfo info, ViewGroup messageContainer, ViewGroup adContainer) {
        // Either a game id or a name is enough. With neither, init returns before creating any
        // backend and leaves destroyed unchanged.
        if (info == null
                || (TextUtils.isEmpty(info.getGameId()) && TextUtils.isEmpty(info.getName()))) {
            Logger.info("gamesdk_GameAd", "initAd fail and gameInfo is null");
            reportAdEvent((byte) 44);
            return;
        }
        gameId = info.getGameId();
        gameName = info.getName();

        firstInteractionDelay = AdStatsReporter.getValue(gameId, "firstinteractiondelay", 2, int.class);
        dailyDelay = AdStatsReporter.getValue(gameId, "dailydelay", 1, int.class);
        rewardProbability = HostAdConfig.getRewardAdProbability();
        // A negative host value means unset. For example, -1 leads to the stored "rv_ad_p" value
        // with default 0, which keeps reward ads on the fallback.
        if (rewardProbability < 0) {
            rewardProbability = AdStatsReporter.getValue("", "rv_ad_p", 0, Integer.class);
        }
        bannerProbability = HostAdConfig.getBannerAdProbability();
        if (bannerProbability < 0) {
            bannerProbability = AdStatsReporter.getValue("", "bn_ad_p", 100, Integer.class);
        }
        interProbability = HostAdConfig.getInterAdProbability();
        if (interProbability < 0) {
            interProbability = AdStatsReporter.getValue("", "exi_ad_p", 20, Integer.class);
        }
        Logger.info("gamesdk_GameAd", "initAd mRewardAdProbability: " + rewardProbability
                + " mBannerAdProbability: " + bannerProbability + " mInterAdProbability: " + interProbability);
        defaultAd = new FallbackAdController(activity, info, messageContainer, adContainer);
        if (DeviceUtils.isGdtSupported()) {
            // The provider class is looked up by name, so a missing class or a failing constructor
            // leaves thirdPartyAd null, and the failure is only logged.
            try {
                thirdPartyAd = (AdProvider) Class.forName("com.talrario.gdtfit.GDTGameAd").getConstructor().newInstance();
            } catch (Exception e) {
                Log.e("TAG", "context", e);
            }
        }
        if (thirdPartyAd != null) {
            thirdPartyAd.init(activity, info, messageContainer, adContainer);
        } else {
            Logger.info("gamesdk_GameAd", "initAd and gdtGameAd is null");
        }
        // Re-enables the reward paths after an earlier destroy.
        destroyed = false;
    }

    public void loadRewardAd() {
        if (destroyed) {
            reportAdEvent((byte) 45);
            return;
        }
        if (defaultAd == null && thirdPartyAd == null) {
            Logger.info("gamesdk_GameAd", "loadRewardAd GameAd is null");
            reportAdEvent((byte) 42);
            return;
        }

        // With a middle probability, both backends are loaded so that showRewardAd can fall back
        // from either side. At 100 or more, only the provider is loaded.
        if (rewardProbability > 0 && thirdPartyAd != null) {
            if (rewardProbability >= 100) {
                thirdPartyAd.loadRewardAd();
            } else {
                if (defaultAd != null) {
                    defaultAd.loadRewardAd();
                }
                thirdPartyAd.loadRewardAd();
            }
            return;
        }
        // Reached when the probability is 0 or less or no provider exists.
        if (defaultAd != null) {
            defaultAd.loadRewardAd();
        }
    }

    /**
     * Every event carries the current gameName, which stays null until init has set it.
     */
    private void reportAdEvent(byte eventType) {
        new AdEventReporter().report(gameName, "", "", eventType, "游戏激励视频", gameName,
                "激励视频", "穿山甲");
    }

    public boolean showRewardAd(AdCallback callback) {
        // The show attempt is reported before any check, so refused shows are counted too.
        reportAdEvent((byte) 3);
        if (destroyed) {
            reportAdEvent((byte) 46);
            return false;
        }
        if (defaultAd == null && thirdPartyAd == null) {
            Logger.info("gamesdk_GameAd", "showRewardAd GameAd is null");
            reportAdEvent((byte) 43);
            return false;
        }

        if (rewardProbability > 0 && thirdPartyAd != null) {
            if (rewardProbability >= 100) {
                // At 100 or more, the provider's result is returned as is, with no fallback
                // attempt.
                return thirdPartyAd.showRewardAd(callback);
            }
            // randomInt(100) yields 0 to 99. With probability 30, values 0 to 29 (30%) try the
            // provider first and 70 of 100 try the fallback first. The second is tried only if the
            // first returns false.
            int randValue = RandomUtils.randomInt(100);
            Logger.info("gamesdk_GameAd", "randValue: " + randValue);
            if (randValue >= rewardProbability) {
                // The || short-circuits, so the second backend is asked only when the first
                // returns false or the fallback is null.
                return (defaultAd != null && defaultAd.showRewardAd(callback))
                        || thirdPartyAd.showRewardAd(callback);
            } else {
                return thirdPartyAd.showRewardAd(callback)
                        || (defaultAd != null && defaultAd.showRewardAd(callback));
            }
        }
        return defaultAd != null && defaultAd.showRewardAd(callback);
    }

    public void loadBannerAd() {
        // Banner and interaction loads and shows all return early for VIP members, while reward
        // ads are not gated this way.
        if(!isNonVip()){
            Logger.info("gamesdk_GameAd", "loadRewardAd vip state");
            return;
        }
        if (defaultAd == null && thirdPartyAd == null) {
            Logger.info("gamesdk_GameAd", "loadBannerAd GameAd is null");
            return;
        }

        if (bannerProbability > 0 && thirdPartyAd != null) {
            if (bannerProbability >= 100) {
                thirdPartyAd.loadBannerAd();
            } else {
                if (defaultAd != null) {
                    defaultAd.loadBannerAd();
                }
                thirdPartyAd.loadBannerAd();
            }
            return;
        }

        if (defaultAd != null) {
            defaultAd.loadBannerAd();
        }
    }

    public void showBannerAd() {
        if(!isNonVip()){
            Logger.info("gamesdk_GameAd", "loadRewardAd vip state");
            return;
        }
        if (defaultAd == null && thirdPartyAd == null) {
            Logger.info("gamesdk_GameAd", "showBannerAd GameAd is null");
            return;
        }

        if (bannerProbability > 0 && thirdPartyAd != null) {
            if (bannerProbability >= 100) {
                thirdPartyAd.showBannerAd();
            } else {
                int randValue = RandomUtils.randomInt(100);
                Logger.info("gamesdk_GameAd", "randValue: " + randValue);
                // Uses the same kind of draw as the reward path, but the results are ignored. For
                // example, with probability 40, a draw of 55 tries the fallback first, and a draw
                // of 12 tries the provider first.
                if (randValue >= bannerProbability) {
                    if (defaultAd != null && defaultAd.showBannerAd()) {
                        return;
                    }
                    thirdPartyAd.showBannerAd();
                } else {
                    if (!thirdPartyAd.showBannerAd()
                            && defaultAd != null) {
                        defaultAd.showBannerAd();
                    }
                }
            }
            return;
        }
        if (defaultAd != null) {
            defaultAd.showBannerAd();
        }
    }

    /**
     * Does nothing after destroy, because both fields are null then.
     */
    public void pause() {
        if (defaultAd != null) {
            defaultAd.pauseAds();
        }
        if (thirdPartyAd != null) {
            thirdPartyAd.pauseAds();
        }
    }

    public void loadInteractionAd() {
        if(!isNonVip()){
            Logger.info("gamesdk_GameAd", "loadRewardAd vip state");
            return;
        }
        if (defaultAd == null && thirdPartyAd == null) {
            Logger.info("gamesdk_GameAd", "loadInteractionAd GameAd is null");
            return;
        }

        if (interProbability > 0 && thirdPartyAd != null) {
            if (interProbability >= 100) {
                thirdPartyAd.loadInteractionAd();
            } else {
                if (defaultAd != null) {
                    defaultAd.loadInteractionAd();
                }
                thirdPartyAd.loadInteractionAd();
            }
            return;
        }

        if (defaultAd != null) {
            defaultAd.loadInteractionAd();
        }
    }

    public void showInteractionAd() {
        if(!isNonVip()){
            Logger.info("gamesdk_GameAd", "loadRewardAd vip state");
            return;
        }
        // Pacing is checked before backend availability, using the per-game delays read in init.
        if (!AdStatsReporter.canShowInteractionAd(gameId, firstInteractionDelay, dailyDelay)) {
            return;
        }
        if (defaultAd == null && thirdPartyAd == null) {
            Logger.info("gamesdk_GameAd", "showInteractionAd GameAd is null");
            return;
        }

        if (interProbability > 0 && thirdPartyAd != null) {
            if (interProbability >= 100) {
                thirdPartyAd.showInteractionAd();
            } else {
                int randValue = RandomUtils.randomInt(100);
                Logger.info("gamesdk_GameAd", "showInteractionAd randValue: " + randValue);
                if (randValue >= interProbability) {
                    if (defaultAd != null && defaultAd.showInteractionAd()) {
                        return;
                    }
                    thirdPartyAd.showInteractionAd();
                } else {
                    if (!thirdPartyAd.showInteractionAd()
                            && defaultAd != null) {
                        defaultAd.showInteractionAd();
                    }
                }
            }
            return;
        }

        if (defaultAd != null) {
            defaultAd.showInteractionAd();
        }
    }

    /**
     * Only the fallback is asked, so a banner held by the provider does not count.
     */
    public boolean hasBannerAd() {
        return defaultAd != null && defaultAd.hasBannerAd();
    }

    /**
     * With both fields nulled, later banner and interaction calls stop at the null check, and
     * reward calls stop at the destroyed check.
     */
    public void destroy() {
        if (defaultAd != null) {
            defaultAd.destroy();
            defaultAd = null;
        }
        if (thirdPartyAd != null) {
            thirdPartyAd.destroy();
            thirdPartyAd = null;
        }

        destroyed = true;
    }
}
