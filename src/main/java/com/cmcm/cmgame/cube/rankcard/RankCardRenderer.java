/*
 * Creates rank card cells by inflating the rank card layout into a RankCardViewHolder, passing the
 * host callback to the CubeRenderer base.
 */
package com.cmcm.cmgame.cube.rankcard;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cubeview.CubeRenderer;
import com.cmcm.cmgame.cube.CubeCallback;

/**
 * Makes the RankCardViewHolder of rank cards.
 */
public class RankCardRenderer extends CubeRenderer<RankCardViewHolder> {

    public RankCardRenderer(CubeCallback host) {
        super(host);
    }

    @Override
    public RankCardViewHolder createViewHolder(ViewGroup parent) {
        // The rank card has its own layout, unlike the list-based cards that share the card list
        // layout.
        return new RankCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_card_rank, parent, false));
    }
}
