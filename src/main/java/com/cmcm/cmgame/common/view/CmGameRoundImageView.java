/*
 * Rounds an ImageView by clipping it to an outline instead of drawing the corners. The radius is
 * read once, from a dimension, when the view is built. The outline provider builds the rounded
 * rectangle from the view's current size each time it is asked.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import com.cmcm.cmgame.R;


/**
 * An image clipped to rounded corners.
 */
public class CmGameRoundImageView extends ImageView {

    public CmGameRoundImageView(Context context) {
        this(context, null);
    }

    public CmGameRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = getResources().getDimension(R.dimen.cmgame_sdk_video_card_radius);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read when the outline is built, so the rounding follows
                // resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
