/*
 * Gson-mapped session of a user. Setters let the token, uid and restore payload be changed after
 * mapping.
 */
package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

/** A user's session as the server hands it out. */
public class UserInfoBean {
    /**
     * Gson builds this class through its no-arg constructor, so a token or restore_payload absent
     * from the JSON keeps its initial value instead of null. An explicit JSON null still
     * overwrites it.
     */
    @SerializedName("token")
    private String token = "";

    @SerializedName("uid")
    private long uid;

    @SerializedName("restore_payload")
    private String restorePayLoad = "";

    /**
     * Has no initializer, so it is null when the answer carries no mobile.
     */
    @SerializedName("mobile")
    private Mobile mobile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRestorePayLoad() {
        return restorePayLoad;
    }

    public void setRestorePayLoad(String restorePayLoad) {
        this.restorePayLoad = restorePayLoad;
    }

    public Mobile getMobile() {
        return mobile;
    }

    /** The phone bound to the account, shown masked. */
    public static class Mobile {
        @SerializedName("masked_mobile")
        private String maskedMobile;

        public String getMaskedMobile() {
            return maskedMobile;
        }
    }
}
