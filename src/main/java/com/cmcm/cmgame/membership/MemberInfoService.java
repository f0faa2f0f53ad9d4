/*
 * Posts the user id and token to the member_info endpoint. On a valid answer it stores the result
 * in MemberManager before waking MembershipManager's listeners; refused or failed calls only log.
 */
package com.cmcm.cmgame.membership;

import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.HttpClient;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** Fetches the logged-in user's member info; a failure keeps what MemberManager had. */
public class MemberInfoService implements MembershipService {

    @Override
    public void refreshMembership() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", AccountManager.getInstance().getUserId());
        params.put("token", AccountManager.getInstance().getToken());
        // The answer arrives in the callback, so refreshMembership returns before any result is
        // known.
        HttpClient.post(AppConfig.getBaseUrl() + "/xyx_sdk/user/member_info", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body parses to null, which the next check treats like a refusal.
                MemberInfoRes info = new Gson().fromJson(response, MemberInfoRes.class);
                if (info == null || info.getRespCommon() == null || info.getRespCommon().getRet() != 0) {
                    Logger.warn("gamesdk_member", "member info refused: " + response);
                    return;
                }
                // The info is stored first so that listeners reading MemberManager already see it.
                MemberManager.setMemberInfo(info);
                MembershipManager.notifyUpdated(info);
            }

            @Override
            public void onFailure(Throwable t) {
                // Listeners are not told and stay queued for the next successful refresh.
                Logger.error("gamesdk_member", "member info failed", t);
            }
        });
    }
}
