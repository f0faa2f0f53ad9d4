/*
 * Holds one GameUISettingInfo created at class load; every caller gets and mutates the same
 * instance.
 */
package com.cmcm.cmgame.misc.setting;

import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;

public class GameUiSettingsHolder {

    private static GameUISettingInfo settings = new GameUISettingInfo();

    public static GameUISettingInfo getSettings() {
        return settings;
    }

}
