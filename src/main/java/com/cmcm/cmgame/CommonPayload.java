package com.cmcm.cmgame;

/** The payload of the last layout answer, kept for the process; requests send the saved copy. */
public class CommonPayload {
    private static volatile String payload = "";

    public static void savePayload(String newPayload) {
        payload = newPayload;
    }
}
