/*
 * Blocks a popup that was shown too recently, comparing the whole seconds since its last recorded
 * show with the bean's interval.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.magicdialog.helper.PopupKeys;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.utils.PreferenceUtils;

/**
 * 间隔拦截器，用于限制弹窗间隔时间
 */
public class IntervalInterceptor implements Interceptor {
    @Override
    public boolean intercept(PopItemPool item) {
        // 间隔拦截器
        PopItemBean bean = item.getBean();
        String popId = bean.getPopups_id();
        long lastShowTime = PreferenceUtils.getLong(PopupKeys.getLastShowTimeKey(popId), 0L);
        long timeIntervalSeconds = (System.currentTimeMillis() - lastShowTime) / 1000L;
        long intervalSeconds = bean.getInterval();
        // Example: with interval 3600, a last show 600 s ago blocks and one 4000 s ago passes. A
        // popup never shown reads 0, which gives a huge gap. A gap of 0 s or less always passes.
        if (timeIntervalSeconds > 0 && intervalSeconds > timeIntervalSeconds) {
            Logger.info("IMagicDialogIntercept", "dialog show interval");
            return true;
        }
        return false;
    }
}
