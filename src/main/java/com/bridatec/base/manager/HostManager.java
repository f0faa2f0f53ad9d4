/*
 * Lazily created singleton that gives the host server's base URL.
 */
package com.bridatec.base.manager;

public class HostManager {

    private static final String BASE_URL = "https://api.example/";

    private static HostManager instance;

    public static HostManager getInstance() {
        if (instance == null) {
            instance = new HostManager();
        }
        return instance;
    }

    /** The host server's base URL, ending in "/"; the system property server.url replaces it when set. */
    public String getBaseUrl() {
        // A set property gets "/" appended as it stands. An unset or empty property falls back to
        // the constant, which already ends in "/".
        String serverUrl = System.getProperty("server.url");
        return serverUrl != null && !serverUrl.isEmpty() ? serverUrl + "/" : BASE_URL;
    }
}
