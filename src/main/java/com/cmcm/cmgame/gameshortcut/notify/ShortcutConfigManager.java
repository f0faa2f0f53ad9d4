/*
 * Loads shortcut groups from the "section_sdk_shortcut" section of ConfigStore into a map keyed by
 * group name, and turns a game id into a ShortcutInfo built from the group that lists it. The
 * config listener only sets a dirty flag; the next getShortcutInfo or getConfigTime call reloads
 * everything before it reads. Loading and reading of configs and configTime share one lock, while
 * dirty is read and written outside it.
 */
package com.cmcm.cmgame.gameshortcut.notify;

import android.text.TextUtils;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;
import com.cmcm.cmgame.config.ConfigStore;
import com.cmcm.cmgame.config.center.ConfigCenter;
import com.cmcm.cmgame.config.api.ConfigListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutConfigManager {

    private volatile static ShortcutConfigManager instance;
    /**
     * Zero-length array used only as the monitor guarding configs and configTime.
     */
    private final Byte[] lock = new Byte[0];

    private Map<String, ShortcutConfig> configs = new HashMap<>();
    /**
     * Milliseconds; the configured value is in seconds and loadConfigTime multiplies it by 1000.
     */
    private long configTime = 0;

    /**
     * Double-checked creation on a volatile field; the constructor registers the listener and
     * performs the first load.
     */
    public static ShortcutConfigManager getInstance() {
        if (instance == null) {
            synchronized (ShortcutConfigManager.class) {
                if (instance == null) {
                    instance = new ShortcutConfigManager();
                }
            }
        }
        return instance;
    }

    private boolean dirty = false;
    /**
     * Any change notification, whatever its type or success flag, marks the configs for reload on
     * the next read.
     */
    private ConfigListener configListener = new ConfigListener() {
        @Override
        public boolean onChanged(int type, boolean success) {
            dirty = true;
            return false;
        }
    };

    private ShortcutConfigManager() {
        ConfigCenter.getInstance().addListener(configListener);
        loadConfigs();
    }

    private void loadConfigs() {
        synchronized (lock) {
            // Cleared first so that groups removed from the config do not survive a reload.
            clearConfigs();
            loadConfigTime();
            // The "configs" key lists group names separated by commas, e.g. "a,b" gives groups a
            // and b. The default "" splits to [""], and that empty entry is skipped below, as are
            // empty entries such as the middle one in "a,,b".
            String[] groups = ConfigStore.getString(ConfigStore.TYPE_SECTIONS, "section_sdk_shortcut", "configs", "").split(",");
            for (String group : groups) {
                if (TextUtils.isEmpty(group)) {
                    continue;
                }
                // The group's own key holds its type: "game" links to the game itself, and any
                // other value is used directly as the shortcut URL. Groups without a type are
                // dropped.
                String type = ConfigStore.getString(ConfigStore.TYPE_SECTIONS, "section_sdk_shortcut", group, "");
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                String games = ConfigStore.getString(ConfigStore.TYPE_SECTIONS, "section_sdk_shortcut", group + "_games", "");
                String icon = ConfigStore.getString(ConfigStore.TYPE_SECTIONS, "section_sdk_shortcut", group + "_icon", "");
                String title = ConfigStore.getString(ConfigStore.TYPE_SECTIONS, "section_sdk_shortcut", group + "_title", "");

                ShortcutConfig config = new ShortcutConfig();
                config.type = type;
                config.icon = icon;
                config.title = title;
                // e.g. "g1,g2" becomes [g1, g2]; an empty games value becomes [""], which no
                // lookup matches because getShortcutInfo rejects empty ids.
                config.gameIds = new ArrayList<>(Arrays.asList(games.split(",")));
                configs.put(group, config);
            }
            dirty = false;
        }
    }

    private void loadConfigTime() {
        configTime = ConfigStore.getLong(ConfigStore.TYPE_SECTIONS, "section_sdk_shortcut", "config_time", 0L);
        // e.g. a stored 30 becomes 30000 ms.
        configTime *= 1000;
    }

    private void clearConfigs() {
        configs.clear();
    }

    public ShortcutInfo getShortcutInfo(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        // Reloads before taking the lock; loadConfigs takes the same lock itself.
        reloadIfDirty();
        synchronized (lock) {
            String group = findConfigKey(gameId);
            if (TextUtils.isEmpty(group)) {
                return null;
            }
            ShortcutConfig config = configs.get(group);
            if (config == null) {
                return null;
            }
            return buildShortcutInfo(gameId, config);
        }
    }

    /**
     * For type "game", the URL is a cfgame deep link carrying the game id, and the title and icon
     * come from GameInfoStore. For any other type, the type is the URL, and the title and icon
     * come from the group.
     */
    private ShortcutInfo buildShortcutInfo(String gameId, ShortcutConfig config) {
        String url = config.type;
        String title;
        String icon;
        if (TextUtils.equals(url, "game")) {
            url = String.format("cfgame://game?game_id=%s", gameId);
            GameInfo info = GameInfoStore.getGameInfo(gameId);
            if (info != null) {
                title = info.getName();
                icon = info.getIconUrlSquare();
            } else {
                title = null;
                icon = null;
            }
        } else {
            title = config.title;
            icon = config.icon;
        }

        // 此处只要保证 url 是唯一值即可
        String id = String.valueOf(url.hashCode());
        return new ShortcutInfo(icon, title, url, id);
    }

    public long getConfigTime() {
        reloadIfDirty();
        synchronized (lock) {
            return configTime;
        }
    }

    private void reloadIfDirty() {
        if (dirty) {
            loadConfigs();
        }
    }

    /**
     * Scans every group without breaking, so when a game is listed in several groups the last one
     * in HashMap order wins, and that order is unspecified. Falls back to the "default" group only
     * when no group lists the game.
     */
    private String findConfigKey(String gameId) {
        String key = null;
        for (Map.Entry<String, ShortcutConfig> entry : configs.entrySet()) {
            ShortcutConfig config = entry.getValue();
            if (config.gameIds != null && config.gameIds.contains(gameId)) {
                key = entry.getKey();
            }
        }
        if (TextUtils.isEmpty(key) && configs.containsKey("default")) {
            key = "default";
        }
        return key;
    }

    /**
     * Fields are set only by loadConfigs; gameIds is never null after a load.
     */
    static final class ShortcutConfig {

        String type;
        String icon;
        String title;
        List<String> gameIds;
    }

}
