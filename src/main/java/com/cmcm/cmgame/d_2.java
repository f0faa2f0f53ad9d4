package com.cmcm.cmgame;

/** Host callback: the account has logged in. */
public interface d_2 {
    void az(String loginInfo);
}
