/*
 * Gives the list a holder for cards with no content, built without inflating any layout.
 */
package com.cmcm.cmgame.cube.holder;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cmgame.common.cubeview.CubeRenderer;
import com.cmcm.cmgame.cube.CubeCallback;

/**
 * Makes the empty holder of a card the list has no view for.
 */
public class CubeCardRenderer extends CubeRenderer<CubeCardHolder> {

    public CubeCardRenderer(CubeCallback host) {
        super(host);
    }

    @Override
    public CubeCardHolder createViewHolder(ViewGroup parent) {
        // A bare FrameLayout created in code, so the holder's cell is an empty container.
        return new CubeCardHolder(new FrameLayout(parent.getContext()));
    }
}
