// Stand-in for the ad network SDK, not the real one: an express (template) ad whose view is a
// plain TextView with the title, sized by the slot's express size.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTNativeExpressAd {
    private final AdSlot slot;
    private final TextView view;
    private final List<FilterWord> filterWords = Collections.singletonList(new FilterWord("Not interested"));
    private ExpressAdInteractionListener listener;
    private Dialog dislikeDialog;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog interactionDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new TextView(context);
        view.setText("Ad " + slot.getCodeId());
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(
                toPixels(slot.getExpressWidth(), density), toPixels(slot.getExpressHeight(), density)));
        view.setOnClickListener(v -> listener.onAdClicked(v, getInteractionType()));
        // A long press is the stand-in's dislike control.
        view.setOnLongClickListener(v -> {
            dislike();
            return true;
        });
        // Each time the view comes on screen counts as a show.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, getInteractionType());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A size of 0 or less leaves that side to the content. */
    private static int toPixels(float dp, float density) {
        return dp > 0 ? Math.round(dp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getImageMode() {
        return 0;
    }

    public int getInteractionType() {
        return 0;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Rendering always succeeds, reported on the main thread. */
    public void render() {
        TTAdNative.onMain(() -> listener.onRenderSuccess(view, slot.getExpressWidth(), slot.getExpressHeight()));
    }

    public void showInteractionExpressAd(Activity activity) {
        if (interactionDialog == null) {
            interactionDialog = new Dialog(activity);
            interactionDialog.setContentView(view, view.getLayoutParams());
            interactionDialog.setOnDismissListener(d -> {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            });
        }
        interactionDialog.show();
    }

    /** The app's own dislike dialog, shown on dislike. */
    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    /** Without a dislike dialog, a dislike selects the first filter word through this callback. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // The activity argument is ignored in this stub, whereas the real SDK uses it to show its
        // own dislike dialog.
        dislikeCallback = callback;
    }

    private void dislike() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
        } else if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, filterWords.get(0).getName());
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
