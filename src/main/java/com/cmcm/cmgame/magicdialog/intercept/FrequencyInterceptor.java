/*
 * Blocks a popup once its stored show count, which PopupManager.recordShow raises on each show,
 * has reached the bean's frequency limit.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.magicdialog.helper.PopupKeys;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.utils.PreferenceUtils;

/**
 * 频次拦截器，限制弹窗次数
 */
public class FrequencyInterceptor implements Interceptor {
    @Override
    public boolean intercept(PopItemPool item) {
        // 频次拦截器
        PopItemBean bean = item.getBean();
        String popId = bean.getPopups_id();
        int frequency = bean.getFrequency();
        int showCount = PreferenceUtils.getInt(PopupKeys.getShowCountKey(popId), 0);
        // Example: frequency 3 allows shows at counts 0, 1 and 2 and blocks from 3 on. A frequency
        // of 0 or less blocks every time.
        if (showCount >= frequency) {
            Logger.info("IMagicDialogIntercept", "dialog showCount: " + showCount);
            return true;
        }
        return false;
    }
}
