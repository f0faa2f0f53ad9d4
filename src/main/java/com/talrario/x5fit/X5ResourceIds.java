package com.talrario.x5fit;

import com.cmcm.cmgame.R;

/** The resource ids the web-view adapter uses. */
public final class X5ResourceIds {

    public static class StringIds {
        public static final int cmgame_sdk_membership_failed_no_wx_install = R.string.cmgame_sdk_membership_failed_no_wx_install;
        public static final int cmgame_sdk_pay_title = R.string.cmgame_sdk_pay_title;
    }
}
