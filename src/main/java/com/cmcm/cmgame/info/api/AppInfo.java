package com.cmcm.cmgame.info.api;

/**
 * 宿主 App 信息抽象接口
 */
public interface AppInfo {

    /**
     * 获取游戏图标
     */
    String getGameIcon();

    /***
     * 获取游戏名称
     */
    String getGameName();

    /***
     * 获取游戏 key
     */
    String getAppKey();

    /**
     * 获取快捷方式 id
     */
    String getShortcutId();


    String getPackageName();

    String getAppId();

    String getBaseUrl();

    /**
     * 存储 String 数据
     * @param key key
     * @param value value
     */
    void saveString(String key, String value);

    String readString(String key, String defaultValue);

    /**
     * Takes a boxed Long, so a null value can reach the implementation.
     */
    void saveLong(String key, Long value);
}
