/*
 * Card view holder whose createPresenter goes through newPresenter, so it always returns a new
 * CubeCardPresenter that uses this holder as its view.
 */
package com.cmcm.cmgame.cube.holder;

import android.view.View;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;

class CubeCardHolder extends CardViewHolder implements CubeCardView {

    @Override
    public CubePresenter createPresenter() {
        return newPresenter();
    }

    CubeCardHolder(View itemView) {
        super(itemView);
    }

    public CubeCardPresenter newPresenter() {
        return new CubeCardPresenter(this);
    }

}
