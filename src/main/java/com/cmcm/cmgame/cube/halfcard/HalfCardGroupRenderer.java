/*
 * Creates half-card group cells by inflating the half card layout into a HalfCardGroupHolder,
 * passing the host callback to the CubeRenderer base.
 */
package com.cmcm.cmgame.cube.halfcard;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cubeview.CubeRenderer;
import com.cmcm.cmgame.cube.CubeCallback;

/**
 * Makes the HalfCardGroupHolder of half-card groups.
 */
public class HalfCardGroupRenderer extends CubeRenderer<HalfCardGroupHolder> {

    public HalfCardGroupRenderer(CubeCallback host) {
        super(host);
    }

    @Override
    public HalfCardGroupHolder createViewHolder(ViewGroup parent) {
        // The layout gets the parent's layout params, but the list attaches it later because
        // attachToRoot is false.
        return new HalfCardGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_card_half, parent, false));
    }
}
