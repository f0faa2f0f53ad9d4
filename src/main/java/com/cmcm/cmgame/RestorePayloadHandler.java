/*
 * Implemented by the host, which receives the account's restore payload string to store.
 */
package com.cmcm.cmgame;

/** Keeps the account's restore payload outside the SDK. */
public interface RestorePayloadHandler {
    void save(String restorePayload);
}
