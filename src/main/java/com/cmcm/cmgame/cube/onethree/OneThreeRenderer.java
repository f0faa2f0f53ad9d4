/*
 * Creates one-three card cells by inflating the shared card list layout into a OneThreeViewHolder,
 * passing the host callback to the CubeRenderer base.
 */
package com.cmcm.cmgame.cube.onethree;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cubeview.CubeRenderer;
import com.cmcm.cmgame.cube.CubeCallback;

/**
 * Makes the OneThreeViewHolder of one-three cards.
 */
public class OneThreeRenderer extends CubeRenderer<OneThreeViewHolder> {

    public OneThreeRenderer(CubeCallback host) {
        super(host);
    }

    @Override
    public OneThreeViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the list attaches the
        // view when it is shown.
        return new OneThreeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_card_list, parent, false));
    }
}
