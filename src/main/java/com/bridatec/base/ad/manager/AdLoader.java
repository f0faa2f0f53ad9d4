/*
 * Lazily created singleton that loads ads through TTAdSdk and keeps at most one ready ad per slot.
 * Express ads (banner and insert) are kept only after render succeeds, while reward videos are
 * kept as soon as they load. Showing an insert ad or reward video first takes it out of its field.
 * If the field is empty, the show method loads the ad and calls itself again on success. All state
 * lives in plain instance fields with no locking.
 */
package com.bridatec.base.ad.manager;

import android.app.Activity;
import android.view.View;

import com.bridatec.base.ad.listener.AdHostCallback;
import com.bridatec.base.ad.listener.AdLoadListener;
import com.bridatec.base.ad.listener.InsertAdListener;
import com.bridatec.base.ad.listener.RewardVideoListener;
import com.bridatec.base.utils.Logger;
import com.bridatec.pintu.LsApplication;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.List;

/**
 * Loads the host's ads from the ad network SDK and keeps one of each: the banner, the insert ad
 * and two reward videos (the plain one and the back one). An insert ad or reward video is
 * shown once, then loaded anew.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";

    /**
     * Created on first use without locking.
     */
    private static AdLoader instance;

    private TTNativeExpressAd bannerAd;
    private TTNativeExpressAd insertAd;
    private TTRewardVideoAd rewardVideo;
    private TTRewardVideoAd backRewardVideo;

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /**
     * A new TTAdNative is made for every load, bound to the application context rather than to an
     * activity.
     */
    private TTAdNative adNative() {
        return TTAdSdk.getAdManager().createAdNative(LsApplication.getInstance());
    }

    public TTNativeExpressAd getBannerAd() {
        return bannerAd;
    }

    /** Loads and renders a banner of the given size; the type is the caller's, one kind here. */
    public void loadBannerAd(String type, String adId, int count, float width, float height, AdLoadListener listener) {
        // The type is ignored; the count and size go into the slot. loadExpressAd keeps only
        // ads.get(0), so any extra ads from a count above 1 are never used.
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).setAdCount(count)
                .setExpressViewAcceptedSize(width, height).build();
        loadExpressAd(false, slot, listener);
    }

    /**
     * Only the reference is dropped; no destroy call is made on the ad here.
     */
    public void destroyBannerAd() {
        bannerAd = null;
    }

    public boolean isInsertAdLoaded() {
        return insertAd != null;
    }

    /** Loads an insert ad (one kind here, whatever the type); a failure goes to the callback. */
    public void loadInsertAd(String adId, String type, final AdHostCallback callback) {
        // With a null callback, a failure is only logged. Success calls nothing on the callback,
        // so readiness is read through isInsertAdLoaded.
        loadExpressAd(true, new AdSlot.Builder().setCodeId(adId).build(), callback == null ? null : new AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Shows the kept insert ad in a dialog over the activity; without one, loads it for the ad id first. */
    public void showInsertAd(final Activity activity, final String adId, final InsertAdListener listener) {
        // With no kept ad, the load's onRenderSuccess fills insertAd before onAdLoaded runs. The
        // second call then takes the show branch. A load or render failure goes to
        // listener.onError instead.
        if (insertAd == null) {
            loadExpressAd(true, new AdSlot.Builder().setCodeId(adId).build(), new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    showInsertAd(activity, adId, listener);
                }

                @Override
                public void onError(int code, String msg) {
                    listener.onError(code, msg);
                }
            });
            return;
        }
        // The ad is taken out before it is shown, so a second show call cannot show it again and
        // loads a new one instead.
        TTNativeExpressAd ad = insertAd;
        insertAd = null;
        // Replaces the silent listener set at load time with one that forwards to the caller; a
        // dismissal is reported as a skip.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                listener.onAdSkip();
            }

            @Override
            public void onAdClicked(View view, int type) {
                listener.onAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                listener.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure at show time reaches the caller as an error.
                listener.onError(code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        ad.showInteractionExpressAd(activity);
    }

    public void releaseInsertAd() {
        insertAd = null;
    }

    /** Loads an express ad (insert or banner) and keeps it once rendered. */
    private void loadExpressAd(final boolean insert, AdSlot slot, final AdLoadListener listener) {
        TTAdNative.NativeExpressAdListener loadListener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.warn(TAG, (insert ? "insert" : "banner") + " ad not loaded: " + code + " " + message);
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Assumes the list holds at least one ad and uses only the first.
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Routes a render failure into this same onError, so it is logged and
                        // reported like a load failure.
                        onError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The field is set only here, after a successful render, so
                        // isInsertAdLoaded turns true only for a rendered ad.
                        if (insert) {
                            insertAd = ad;
                        } else {
                            bannerAd = ad;
                        }
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                });
                ad.render();
            }
        };
        if (insert) {
            adNative().loadInteractionExpressAd(slot, loadListener);
        } else {
            adNative().loadNativeExpressAd(slot, loadListener);
        }
    }

    public boolean isRewardVideoLoaded() {
        return rewardVideo != null;
    }

    public boolean isBackRewardVideoLoaded() {
        return backRewardVideo != null;
    }

    public void loadRewardVideo(String adId, String userId) {
        loadRewardVideo(false, adId, userId, null);
    }

    public void loadBackRewardVideo(String adId, AdLoadListener listener) {
        loadRewardVideo(true, adId, "", listener);
    }

    /**
     * The back flag picks the field to fill. The user id goes into the slot, and
     * loadBackRewardVideo and showRewardVideo pass an empty one.
     */
    private void loadRewardVideo(final boolean back, String adId, String userId, final AdLoadListener listener) {
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).setUserID(userId).build();
        adNative().loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.warn(TAG, "reward video not loaded: " + code + " " + message);
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A newly loaded video replaces any video already kept in that slot.
                if (back) {
                    backRewardVideo = ad;
                } else {
                    rewardVideo = ad;
                }
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Shows the kept reward video of that kind (back or plain); without one, loads it for the ad id first. */
    public void showRewardVideo(final Activity activity, final boolean back, final String adId, final RewardVideoListener listener) {
        // Example: with back true and backRewardVideo null, this loads with loadRewardVideo(true,
        // ...). On success it calls itself again, now finds the video, and shows it.
        TTRewardVideoAd ad = back ? backRewardVideo : rewardVideo;
        if (ad == null) {
            loadRewardVideo(back, adId, "", new AdLoadListener() {
                @Override
                public void onAdLoaded() {
                    showRewardVideo(activity, back, adId, listener);
                }

                @Override
                public void onError(int code, String msg) {
                    listener.onError(code, msg);
                }
            });
            return;
        }
        // Cleared before showing, so the next show of this kind loads a fresh video.
        if (back) {
            backRewardVideo = null;
        } else {
            rewardVideo = null;
        }
        // Only show, close and reward verification are passed to the caller's listener.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClose() {
                listener.onAdClose();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }
        });
        ad.showRewardVideoAd(activity);
    }
}
