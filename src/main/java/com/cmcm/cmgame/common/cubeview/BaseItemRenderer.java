/*
 * Contract for one item kind of a RecyclerView list: a holder is built for a parent, filled for an
 * item at a position, and released when it is no longer used.
 */
package com.cmcm.cmgame.common.cubeview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Makes, fills and releases the holder of one kind of list item; the list's adapter hands each
 * item to the renderer of its kind.
 */
public abstract class BaseItemRenderer<T, V extends RecyclerView.ViewHolder> {

    public abstract V createViewHolder(ViewGroup parent);

    public abstract void renderCube(V holder, T item, int position);

    public abstract void releaseCube(V holder);
}
