package com.cmcm.cmgame.gamedata.bean;

/** Base of the card descriptions kept in CardDescCache. */
public class BaseCardDescInfo {
}
