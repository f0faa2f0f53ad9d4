/*
 * Chains a token refresh onto a successful login; accountManager must be set before onResult runs,
 * as loginAtStart does.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.LoginCallback;

// 登录成功后刷新token
class LoginRefreshCallback implements LoginCallback {
    AccountManager accountManager;

    @Override
    public void onResult(Boolean success, String message) {
        if (success) {
            accountManager.refreshToken();
        }
    }
}
