/*
 * Contract for an object that builds the ad configuration list for one page.
 */
package com.cmcm.cmgame.adnew.config;

import com.cmcm.cmgame.adnew.data.AdConfig;

import java.util.List;

public interface ConfigProvider {
    public List<AdConfig> getConfigs();
}
