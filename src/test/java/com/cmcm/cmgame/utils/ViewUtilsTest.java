/*
 * Checks that ViewUtils.isViewVisible weighs how much of a view's area lies inside its parent. A
 * 100×100 view pushed 80 px down a 100×100 parent shows 20%. That passes a ratio of 0.1 but fails
 * 0.5 and the one-argument form. With no offset it passes, and a GONE view fails even at ratio 0.
 */
package com.cmcm.cmgame.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void visibleShareOfAreaMustReachRatio() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.topMargin = 80; // only the top fifth lies inside the 100 px parent
        parent.addView(view, params);
        activity.setContentView(parent, new FrameLayout.LayoutParams(100, 100));
        // Running the main looper performs layout, so the view has real bounds before visibility
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ViewUtils.isViewVisible(view, 0.1f));
        assertFalse(ViewUtils.isViewVisible(view, 0.5f));
        // The one-argument form rejects 20% visible, so its default ratio lies above 0.2.
        assertFalse(ViewUtils.isViewVisible(view));
        params.topMargin = 0;
        // setLayoutParams requests a new layout, and the idle below applies it, moving the view
        // fully inside the parent.
        view.setLayoutParams(params);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ViewUtils.isViewVisible(view));
        view.setVisibility(View.GONE);
        // GONE fails even with ratio 0, so the check looks at the visibility flag and not only at
        // area.
        assertFalse(ViewUtils.isViewVisible(view, 0f));
    }
}
