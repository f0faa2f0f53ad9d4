package com.cmcm.cmgame.gamedata.bean;

/** A game related to another one, as AdConfigStore keeps them per game; nothing reads its fields. */
public class CmRelatedGameBean {
}
