/*
 * Gson target for a token refresh answer. It reuses LoginInfoBean.RespCommon for its result and
 * carries the new refresh token and restore payload as plain strings.
 */
package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a token refresh. */
public class RefreshTokenBean {
    @SerializedName("resp_common")
    private LoginInfoBean.RespCommon respCommon;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("restore_payload")
    private String restorePayload;

    public LoginInfoBean.RespCommon getRespCommon() {
        return respCommon;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRestorePayload() {
        return restorePayload;
    }
}
