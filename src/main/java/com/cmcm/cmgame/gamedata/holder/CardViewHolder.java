/*
 * RecyclerView holder that pairs each card view with a presenter supplied by the subclass. bind
 * runs the subclass hook, then gives the presenter its host callback and the layout data. release
 * lets the presenter clean up when the view is recycled.
 */
package com.cmcm.cmgame.gamedata.holder;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.navigation.Navigator;

public abstract class CardViewHolder<T extends CubePresenter> extends RecyclerView.ViewHolder {

    private T presenter;

    protected CardViewHolder(View itemView) {
        super(itemView);
        // This call is made from the superclass constructor, so the subclass override runs before
        // the subclass's own field initializers.
        presenter = createPresenter();
    }

    public void bind(CubeLayoutInfo cardLayoutInfo, CubeCallback cubeCallback, int index){
        onBind(cardLayoutInfo, cubeCallback, index);
        presenter.setHost(cubeCallback);
        presenter.bind(cardLayoutInfo, index);
    }

    protected void onBind(CubeLayoutInfo cardLayoutInfo, CubeCallback cubeCallback, int index) {
    }

    public void release(){
        presenter.onRecycle();
    }

    protected abstract T createPresenter();

    public T getPresenter() {
        return presenter;
    }

    /**
     * Does nothing when the uri or the view's context is null; otherwise it hands both to
     * Navigator.
     */
    protected void openUri(Uri uri){
        if(uri == null){
            return;
        }
        Context context = this.itemView.getContext();
        if(context == null){
            return;
        }
        Navigator.open(context, uri);
    }
}
