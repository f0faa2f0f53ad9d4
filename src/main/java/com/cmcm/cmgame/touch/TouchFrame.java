/*
 * Holds one view with its frame layout params, its active and visible flags, and optional touch
 * and click listeners. The class itself only reads this state. onClick forwards to the click
 * listener only when one is set.
 */
package com.cmcm.cmgame.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TouchFrame {

    private FrameLayout.LayoutParams layoutParams;

    private TouchListener touchListener;

    private boolean active;

    private boolean visible;

    private View view;

    private ClickListener clickListener;

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }


    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public View getView() {
        return view;
    }

    public void onClick(View view) {
        // A click with no listener set is silently dropped; call hasClickListener to tell the two
        // cases apart.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public boolean hasClickListener(){
        return clickListener != null;
    }

    public interface TouchListener {

        void onTouchDown(MotionEvent event);


        void onTouchUp(MotionEvent event);


        /**
         * Unlike down and up, cancel receives no MotionEvent.
         */
        void onTouchCancel();
    }

    public interface ClickListener {

        void onClick(View view);

    }
}
