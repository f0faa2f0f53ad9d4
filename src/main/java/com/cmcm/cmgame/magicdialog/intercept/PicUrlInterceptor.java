/*
 * Blocks any item that has no bean or an empty picture URL, so only items that carry a picture URL
 * pass this check.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import android.text.TextUtils;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;

/**
 * 图片地址拦截器，图片不存在直接拦截
 */
public class PicUrlInterceptor implements Interceptor {
    @Override
    public boolean intercept(PopItemPool item) {
        if (item == null || item.getBean() == null) {
            return true;
        }

        if (TextUtils.isEmpty(item.getBean().getPicture_url())) {
            Logger.info("IMagicDialogIntercept", "picUrl null");
            return true;
        }
        return false;
    }
}
