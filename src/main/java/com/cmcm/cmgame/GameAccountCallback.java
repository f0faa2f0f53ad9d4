/*
 * Implemented by the host, which receives the login info string after an account logs in.
 */
package com.cmcm.cmgame;

/** Host callback: the account has logged in. */
public interface GameAccountCallback {
    void onGameAccount(String loginInfo);
}
