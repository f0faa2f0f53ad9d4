/*
 * Shows a drop-down menu with refresh, feedback and exit items, plus a login item when login is
 * enabled, sliding it in and out horizontally. Callers run measureSize before slideIn, because
 * both slide animations use the content's measured width. Each item click goes to the
 * ActionListener and then dismisses the menu. Dismissing happens in two steps: the first dismiss
 * call only starts slideOut, and the end of that animation sets dismissRequested and calls dismiss
 * again, which then closes the window.
 */
package com.cmcm.cmgame.common.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.ReportHelper;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.PreferenceUtils;

/**
 * Description：更多弹窗
 */
public class PopupMenu extends PopupWindow implements View.OnClickListener {

    /**
     * Optional; every click checks it for null, so with no listener a click only closes the menu.
     */
    private ActionListener actionListener;

    private int width;
    private int height;
    /**
     * Set by slideIn and reused by slideOut so the menu leaves toward the side it came from: 2 is
     * the left, 1 the right, and any other value gives no movement.
     */
    private int direction;
    /**
     * Once true, dismiss closes the window at once instead of animating again; only the end of the
     * exit animation sets it.
     */
    private boolean dismissRequested;

    public PopupMenu(Context context) {
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.cmgame_sdk_popup_window_more_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        bindLoginItem(contentView);
        contentView.findViewById(R.id.cmgame_sdk_item_login).setOnClickListener(this);
        contentView.findViewById(R.id.cmgame_sdk_item_refresh).setOnClickListener(this);
        contentView.findViewById(R.id.cmgame_sdk_item_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.cmgame_sdk_item_exit).setOnClickListener(this);

        // Touches outside the window dismiss it through the overridden dismiss below, so the menu
        // slides out first.
        setOutsideTouchable(true);
        // Zero turns off the window's own animation, leaving the slide animators as the only
        // motion.
        setAnimationStyle(0);
    }

    /**
     * 给登录栏目绑定事件
     */
    private void bindLoginItem(View view) {
        TextView loginView = view.findViewById(R.id.cmgame_sdk_item_login_tv);
        if (AppConfig.isLoginEnabled()) {
            loginView.setVisibility(View.VISIBLE);
            // A stored masked mobile number counts as logged in: an empty or missing value shows
            // the login label, and any other value shows the logged label.
            String maskedMobile = PreferenceUtils.getString("key_masked_mobile", "");
            loginView.setText(TextUtils.isEmpty(maskedMobile) ?
                    R.string.cmgame_sdk_item_login : R.string.cmgame_sdk_item_logged);
            // The text view gets its own listener, so onClick accepts both its ID and the row's ID
            // for login.
            loginView.setOnClickListener(this);
        } else {
            loginView.setVisibility(View.GONE);
        }
    }

    public void slideIn(int direction) {
        this.direction = direction;
        View contentView = getContentView();
        // Example: with a measured width of 300 and direction 1, translationX goes from 300 to 0
        // over 200 ms; if the content was never measured, the width reads 0 and nothing moves.
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(contentView, "translationX",
                direction == 2 ? -contentView.getMeasuredWidth() :
                        direction == 1 ? contentView.getMeasuredWidth() : 0, 0)
                .setDuration(200);
        enterAnimator.setInterpolator(new AccelerateInterpolator());
        enterAnimator.start();
    }

    private void slideOut() {
        View contentView = getContentView();
        // Mirrors slideIn, running from 0 out to the same offset, with the direction last passed
        // to slideIn.
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(contentView, "translationX", 0,
                direction == 2 ? -contentView.getMeasuredWidth() :
                        direction == 1 ? contentView.getMeasuredWidth() : 0)
                .setDuration(200);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Completes the two-step dismiss: the flag is set first so the next dismiss call
            // reaches PopupWindow's own dismiss instead of starting another slide.
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissRequested = true;
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        exitAnimator.setInterpolator(new AccelerateInterpolator());
        exitAnimator.start();

    }

    public void measureSize() {
        // The bare UNSPECIFIED constant serves as the whole measure spec, so the content is
        // measured with no size limit; the results are cached for the getters below.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        width = getContentView().getMeasuredWidth();
        height = getContentView().getMeasuredHeight();
    }

    public int getMeasuredContentWidth() {
        return width;
    }

    public int getMeasuredContentHeight() {
        return height;
    }

    public interface ActionListener {

        void onRefresh();

        void onLogin();

        void onFeedback();

        void onExit();

    }


    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.cmgame_sdk_item_refresh == id) {
            if (actionListener != null) {
                actionListener.onRefresh();
            }
        } else if (R.id.cmgame_sdk_item_feedback == id) {
            // 自定义反馈入口
            if (actionListener != null) {
                actionListener.onFeedback();
            }
        } else if (R.id.cmgame_sdk_item_login == id || R.id.cmgame_sdk_item_login_tv == id) {
            // Login clicks are reported before the listener runs.
            new ReportHelper().report("右上角反馈入口", 2, "", "");
            if (actionListener != null) {
                actionListener.onLogin();
            }
        } else if (R.id.cmgame_sdk_item_exit == id) {
            if (actionListener != null) {
                actionListener.onExit();
            }
        }
        // Runs after every click, including unmatched IDs, and starts the slide-out rather than
        // closing at once.
        dismiss();
    }

    @Override
    public void dismiss() {
        // The first call animates out; the animation's end calls here again with the flag set.
        if (dismissRequested) {
            super.dismiss();
        } else {
            slideOut();
        }
    }
}
