/*
 * Keeps popups away from new users: it blocks while fewer than the bean's new_user_days have
 * passed since LaunchTime.getLaunchTime().
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;
import com.cmcm.cmgame.utils.LaunchTime;

import java.util.concurrent.TimeUnit;

/**
 * 新用户保护拦截器
 */
public class NewUserInterceptor implements Interceptor {
    @Override
    public boolean intercept(PopItemPool item) {
        // 新用户保护
        long distanceMs = System.currentTimeMillis() - LaunchTime.getLaunchTime();
        int newUserDays = item.getBean().getNew_user_days();
        // Example: 2 days is 172800000 ms, so a launch 1 day ago blocks. Zero or negative days
        // turn the check off.
        if (newUserDays > 0 && TimeUnit.DAYS.toMillis(newUserDays) > distanceMs) {
            Logger.info("IMagicDialogIntercept", "new user protect");
            return true;
        }
        return false;
    }
}
