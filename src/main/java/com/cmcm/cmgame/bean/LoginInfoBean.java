/*
 * Gson target for a login or bind answer. resp_common and user_info are mapped by their JSON
 * names, and RespCommon is also used by RefreshTokenBean.
 */
package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a login: its common result and the user's session. */
public class LoginInfoBean {
    @SerializedName("resp_common")
    private RespCommon respCommon;

    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public RespCommon getRespCommon() {
        return respCommon;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /** Every user answer's result: ret 0 is success, msg tells why not. */
    public static class RespCommon {
        @SerializedName("ret")
        private int ret;

        @SerializedName("msg")
        private String msg;

        public int getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }
    }
}
