/*
 * Reports a login's outcome as a boxed success flag plus a message string.
 */
package com.cmcm.cmgame;

/** The outcome of a login: success, or a message telling why it failed. */
public interface LoginCallback {
    void onResult(Boolean success, String message);
}
