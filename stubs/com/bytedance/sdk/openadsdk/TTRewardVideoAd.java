// Stand-in for the ad network SDK, not the real one: a reward video ad. Its "video" is a dialog
// with the code id that plays to the end at once: shown, rewarded with the slot's reward, and
// closed when the user dismisses it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private final TextView view;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new TextView(context);
        view.setText("Reward video " + slot.getCodeId());
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
        listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
