/*
 * Routes login URIs to the phone login screen. canHandle accepts a URI only when login is enabled
 * and the "from" parameter is non-empty, and handle passes that parameter to PhoneLoginActivity as
 * an int.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.activity.PhoneLoginActivity;
import com.cmcm.cmgame.router.UriHandler;
import com.cmcm.cmgame.utils.AppConfig;

public class LoginUriHandler implements UriHandler {

    @Override
    public void handle(Context context, Uri uri) {
        PhoneLoginActivity.start(context, parseIntSafely(uri.getQueryParameter("from")));
    }

    /**
     * Missing or non-numeric input yields 0; for example "3" gives 3 and "abc" gives 0.
     */
    private int parseIntSafely(String val) {
        int result = 0;
        if (val != null) {
            try {
                result = Integer.parseInt(val);
            } catch (Exception e) {
                // not a number: fall back to 0
            }
        }
        return result;
    }

    @Override
    public boolean canHandle(Uri uri) {
        if (!AppConfig.isLoginEnabled()) {
            return false;
        } else {
            return !TextUtils.isEmpty(uri.getQueryParameter("from"));
        }
    }


}
