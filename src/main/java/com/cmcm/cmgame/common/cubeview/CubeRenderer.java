/*
 * Renders cube layout items by passing each item, its position and the host captured at
 * construction to the holder's bind, and frees a holder through its release method.
 */
package com.cmcm.cmgame.common.cubeview;

import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;

public abstract class CubeRenderer<V extends CardViewHolder> extends BaseItemRenderer<CubeLayoutInfo, V> {

    private CubeCallback host;

    public CubeRenderer(CubeCallback host) {
        this.host = host;
    }

    @Override
    public void renderCube(V holder, CubeLayoutInfo cubeLayoutInfo, int position) {
        holder.bind(cubeLayoutInfo, host, position);
    }

    @Override
    public void releaseCube(V holder) {
        holder.release();
    }
}
