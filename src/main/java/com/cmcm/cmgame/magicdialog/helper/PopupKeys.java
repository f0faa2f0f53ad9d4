/*
 * Builds one preference key per popup and record by appending the popup id to a fixed prefix.
 */
package com.cmcm.cmgame.magicdialog.helper;

/** Preference keys of what is recorded per popup. */
public class PopupKeys {

    public static String getShowCountKey(String popupId) {
        // For id p1 this gives magic_dialog_show_count_p1.
        return "magic_dialog_show_count_" + popupId;
    }

    public static String getLastShowTimeKey(String popupId) {
        return "magic_dialog_last_show_time_" + popupId;
    }

    public static String getClickedKey(String popupId) {
        return "magic_dialog_clicked_" + popupId;
    }
}
