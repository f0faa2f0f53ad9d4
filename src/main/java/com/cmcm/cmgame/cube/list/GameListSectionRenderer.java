/*
 * Creates game-list section cells by inflating the shared card list layout into a
 * GameListSectionViewHolder, passing the host callback to the CubeRenderer base.
 */
package com.cmcm.cmgame.cube.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cubeview.CubeRenderer;
import com.cmcm.cmgame.cube.CubeCallback;

/**
 * Makes the GameListSectionViewHolder of game-list sections.
 */
public class GameListSectionRenderer extends CubeRenderer<GameListSectionViewHolder> {

    public GameListSectionRenderer(CubeCallback host) {
        super(host);
    }

    @Override
    public GameListSectionViewHolder createViewHolder(ViewGroup parent) {
        // The same card list layout is inflated by the one-three and video renderers; only the
        // holder type differs.
        return new GameListSectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_card_list, parent, false));
    }
}
