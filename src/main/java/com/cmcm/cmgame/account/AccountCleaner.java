/*
 * Logs the account out. It clears the in-memory user info, writes an empty token, restore payload
 * and masked mobile, a zero user id and a false login flag to preferences, then resets membership
 * state.
 */
package com.cmcm.cmgame.account;

import com.cmcm.cmgame.membership.MemberManager;
import com.cmcm.cmgame.utils.PreferenceUtils;

/** Logout: forgets the session that updateLoginInfo stored, in memory and in preferences. */
class AccountCleaner {

    static void clear() {
        AccountManager.getInstance().setUserInfo(null);
        PreferenceUtils.putString("key_biz_token_cache", "");
        PreferenceUtils.putLong("key_user_id_cache", 0);
        PreferenceUtils.putString("key_restore_payload_cache", "");
        PreferenceUtils.putBoolean("key_account_is_login", false);
        PreferenceUtils.putString("key_masked_mobile", "");
        MemberManager.reset();
    }
}
