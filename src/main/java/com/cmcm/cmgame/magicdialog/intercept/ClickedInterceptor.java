/*
 * Blocks a popup once the user has clicked it, but only for items whose bean has isClicked() set.
 * The flag it reads is written by PopupManager.markClicked under PopupKeys.getClickedKey.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.magicdialog.helper.PopupKeys;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.utils.PreferenceUtils;

public class ClickedInterceptor implements Interceptor {
    @Override
    public boolean intercept(PopItemPool item) {
        PopItemBean bean = item.getBean();
        if( !bean.isClicked() ){
            // 不需要判断点击次数
            return false;
        }
        // Defaults to false, so a popup that was never clicked passes.
        boolean isClicked = PreferenceUtils.getBoolean(PopupKeys.getClickedKey(bean.getPopups_id()), false);
        if(isClicked){
            Logger.info("IMagicDialogIntercept", "dialog clicked");
            return true;
        }
        return false;
    }
}
