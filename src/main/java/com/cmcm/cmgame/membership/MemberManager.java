/*
 * Holds one shared MemberInfoRes that the service writes and any caller may read or clear.
 */
package com.cmcm.cmgame.membership;

import com.cmcm.cmgame.membership.bean.MemberInfoRes;

/** The user's member info as last fetched; null when unknown. */
public class MemberManager {
    /**
     * It is volatile so a value written on one thread is seen by readers on another.
     */
    private static volatile MemberInfoRes memberInfo;

    public static MemberInfoRes getMemberInfo() {
        return memberInfo;
    }

    static void setMemberInfo(MemberInfoRes info) {
        memberInfo = info;
    }

    public static void reset() {
        memberInfo = null;
    }
}
