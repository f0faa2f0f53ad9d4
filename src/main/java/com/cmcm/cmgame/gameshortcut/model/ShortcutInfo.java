/*
 * Immutable shortcut description (icon URL, title, target URL, id) that ShortcutConfigManager
 * builds and ShortcutNotifier checks before showing a dialog.
 */
package com.cmcm.cmgame.gameshortcut.model;

import android.text.TextUtils;

public class ShortcutInfo {

    private String iconUrl;

    private String title;

    private String url;

    private String id;

    public ShortcutInfo(String iconUrl, String title, String url, String id) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.url = url;
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    /**
     * All four strings must be non-null and non-empty; a "game" shortcut for a game missing from
     * GameInfoStore has null title and icon and fails here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(iconUrl)
                && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(id);
    }
}
