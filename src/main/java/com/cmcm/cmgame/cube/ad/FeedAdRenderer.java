/*
 * Creates feed-ad list cells by inflating the feed ad item layout into a FeedAdViewHolder, passing
 * the host callback to the CubeRenderer base.
 */
package com.cmcm.cmgame.cube.ad;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cubeview.CubeRenderer;
import com.cmcm.cmgame.cube.CubeCallback;

/**
 * Makes the FeedAdViewHolder of list ad cells.
 */
public class FeedAdRenderer extends CubeRenderer<FeedAdViewHolder> {

    public FeedAdRenderer(CubeCallback host) {
        super(host);
    }

    @Override
    public FeedAdViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the list adds the view to the parent, not the inflater.
        return new FeedAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, parent, false));
    }
}
