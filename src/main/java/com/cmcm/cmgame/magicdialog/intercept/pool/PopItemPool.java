/*
 * Recycles wrapper objects that each hold one PopItemBean. obtain takes a pooled wrapper or
 * allocates a new one, and recycle clears the bean and returns the wrapper to a pool of at most
 * two.
 */
package com.cmcm.cmgame.magicdialog.intercept.pool;

import android.support.v4.util.Pools;

import com.cmcm.cmgame.magicdialog.bean.PopItemBean;

public class PopItemPool {
    private PopItemBean bean;

    private static final Byte[] LOCK = new Byte[0];

    private static Pools.Pool<PopItemPool> POOL = new Pools.SimplePool<PopItemPool>(2);

    private PopItemPool(){}

    public PopItemBean getBean() {
        return bean;
    }

    public PopItemPool setBean(PopItemBean bean) {
        this.bean = bean;
        return this;
    }


    public static PopItemPool obtain() {
        PopItemPool item;
        synchronized (LOCK) {
            if ((item = POOL.acquire()) != null) {
                return item;
            }
        }
        return new PopItemPool();
    }

    /**
     * The bean is cleared first so a pooled wrapper does not keep the old bean reachable.
     */
    public void recycle() {
        bean = null;
        synchronized (LOCK) {
            POOL.release(this);
        }
    }


}
