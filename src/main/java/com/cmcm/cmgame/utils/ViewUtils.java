/*
 * Decides whether a view counts as on screen by comparing its visible rectangle with its full
 * size.
 */
package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    /** Share of the view's area that must be on screen for the one-argument form. */
    private static final float DEFAULT_RATIO = 0.5f;

    /**
     * True when the view is shown and the part of it visible on screen covers at least
     * {@code ratio} of its area.
     */
    public static boolean isViewVisible(View view, float ratio) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect visible = new Rect();
        // false when no part of the view is on screen.
        if (!view.getGlobalVisibleRect(visible)) {
            return false;
        }
        // long keeps width times height from overflowing int.
        long area = (long) view.getWidth() * view.getHeight();
        // Example: a 100x200 view showing 100x120 gives 12,000 ≥ 0.5 × 20,000, so true; a
        // zero-size view is never visible.
        return area > 0 && (long) visible.width() * visible.height() >= ratio * area;
    }

    public static boolean isViewVisible(View view) {
        return isViewVisible(view, DEFAULT_RATIO);
    }
}
