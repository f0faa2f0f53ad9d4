/*
 * Holds, in one volatile static field, the payload last passed to savePayload, so a write from any
 * thread is seen process-wide.
 */
package com.cmcm.cmgame;

/** Keeps the last layout answer's payload for the process. */
public class CommonPayload {
    private static volatile String payload = "";

    public static void savePayload(String newPayload) {
        payload = newPayload;
    }
}
