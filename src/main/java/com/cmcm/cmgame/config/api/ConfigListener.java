package com.cmcm.cmgame.config.api;

/** Told by ConfigCenter each time a config fetch ends. */
public interface ConfigListener {
    /**
     * @param type the config type fetched (see ConfigStore)
     * @param success whether new values were stored
     * @return whether the listener acted on it; ConfigCenter tells every listener either way
     */
    boolean onChanged(int type, boolean success);
}
