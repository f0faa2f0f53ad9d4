/*
 * Makes the holder for each video group card by inflating the shared card list layout into the
 * given parent; the CubeCallback host only passes through to CubeRenderer.
 */
package com.cmcm.cmgame.cube.video;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cubeview.CubeRenderer;
import com.cmcm.cmgame.cube.CubeCallback;

/**
 * Makes the VideoGroupHolder of video groups.
 */
public class VideoGroupRenderer extends CubeRenderer<VideoGroupHolder> {

    public VideoGroupRenderer(CubeCallback host) {
        super(host);
    }

    @Override
    public VideoGroupHolder createViewHolder(ViewGroup parent) {
        // Passing false for attachToRoot uses the parent's layout params for the inflated root but
        // does not add the view to the parent, so the code that receives the holder places it.
        return new VideoGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_card_list, parent, false));
    }
}
