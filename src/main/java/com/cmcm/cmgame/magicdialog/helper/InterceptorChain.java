/*
 * Runs one popup through a fixed series of rule checks and reports whether it must stay hidden.
 * The array is built once and shared by every call.
 */
package com.cmcm.cmgame.magicdialog.helper;

import com.cmcm.cmgame.magicdialog.intercept.ClickedInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.FrequencyInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.Interceptor;
import com.cmcm.cmgame.magicdialog.intercept.IntervalInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.NewUserInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.PicUrlInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.TimeWindowInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;

/** The popup rules: a popup is blocked when any interceptor blocks it. */
public class InterceptorChain {
    // PicUrlInterceptor first: it alone blocks a missing popup, which the others would not bear.
    private static final Interceptor[] INTERCEPTORS = {
            new PicUrlInterceptor(), new TimeWindowInterceptor(), new NewUserInterceptor(),
            new FrequencyInterceptor(), new IntervalInterceptor(), new ClickedInterceptor()};

    /**
     * The loop stops at the first interceptor that blocks, so later rules are not asked: a popup
     * outside its time window never reaches FrequencyInterceptor.
     */
    public static boolean intercept(PopItemPool item) {
        for (Interceptor interceptor : INTERCEPTORS) {
            if (interceptor.intercept(item)) {
                return true;
            }
        }
        // Every rule let the popup through.
        return false;
    }
}
