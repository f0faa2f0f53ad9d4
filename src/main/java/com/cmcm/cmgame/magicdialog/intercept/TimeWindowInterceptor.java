/*
 * Allows a popup only inside its start_time to end_time window. Both bounds are in epoch seconds
 * and both are inclusive.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;

/**
 * 时间窗口拦截器
 */
public class TimeWindowInterceptor implements Interceptor {
    @Override
    public boolean intercept(PopItemPool item) {
        // 时间窗口拦截器
        long startTime = item.getBean().getStart_time();
        long endTime = item.getBean().getEnd_time();
        if (startTime > 0 && endTime > 0) {
            long curSeconds = System.currentTimeMillis() / 1000L;
            if (startTime > curSeconds || endTime < curSeconds) {
                Logger.info("IMagicDialogIntercept", "dialog show overdue");
                return true;
            }
            return false;
        }
        // When either bound is zero or negative, the item is always blocked.
        return true;
    }
}
