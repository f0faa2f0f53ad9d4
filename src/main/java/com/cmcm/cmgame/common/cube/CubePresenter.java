/*
 * Base for presenters that each wrap one card view of type T and an optional host callback;
 * subclasses fill the card in bind, and onRecycle is an empty hook.
 */
package com.cmcm.cmgame.common.cube;

import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;

public abstract class CubePresenter<T extends CubeCardView> {

    private T cube;
    private CubeCallback host;

    public CubePresenter(T cube) {
        this.cube = cube;
    }

    public void setHost(CubeCallback host) {
        this.host = host;
    }

    public CubeCallback getHost() {
        return host;
    }

    /**
     * Delegates to the host, so setHost must be called with a non-null host first.
     */
    public String getHostName() {
        return host.getHostName();
    }

    public T getCube() {
        return cube;
    }

    abstract public void bind(CubeLayoutInfo data, int position);

    public void onRecycle() {}
}
