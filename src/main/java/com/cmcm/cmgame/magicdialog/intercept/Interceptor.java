package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;

/** One popup rule. */
public interface Interceptor {
    /** True when the popup must not be shown. */
    boolean intercept(PopItemPool item);
}
