/*
 * Gson bean: resp_common carries the result code, where ret 0 means accepted, and is_vip the flag.
 */
package com.cmcm.cmgame.membership.bean;

import com.cmcm.cmgame.bean.LoginInfoBean;
import com.google.gson.annotations.SerializedName;

/** The server's answer about the user's membership. */
public class MemberInfoRes {
    @SerializedName("resp_common")
    private LoginInfoBean.RespCommon respCommon;

    @SerializedName("is_vip")
    private boolean vip;

    public LoginInfoBean.RespCommon getRespCommon() {
        return respCommon;
    }

    public boolean isVip() {
        return vip;
    }
}
