/*
 * Turns a popup click into navigation.
 */
package com.cmcm.cmgame.magicdialog.action;

import android.content.Context;

import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.navigation.Navigator;

/** What a click on a popup does: opens its target. */
public class PopupActionHandler {

    public static void handle(Context context, PopItemBean item) {
        // An empty or scheme-less target is dropped by Navigator, and the click then does nothing.
        Navigator.open(context, item.getTarget());
    }
}
