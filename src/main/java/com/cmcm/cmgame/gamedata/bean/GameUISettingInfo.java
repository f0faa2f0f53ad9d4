package com.cmcm.cmgame.gamedata.bean;

/** The game screen's UI settings; the host sets none, so it holds none yet. */
public class GameUISettingInfo {
}
