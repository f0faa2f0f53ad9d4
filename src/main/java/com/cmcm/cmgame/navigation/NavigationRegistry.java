/*
 * Keeps, for each scheme-and-host key, the listeners added for it, and offers a uri to them in the
 * order they were added.
 */
package com.cmcm.cmgame.navigation;

import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes by scheme and host, e.g. "cfaction" and "refresh_card" for cfaction://refresh_card?...
 */
public class NavigationRegistry {

    private static final Map<String, List<NavigationListener>> ROUTES = new ConcurrentHashMap<>();

    public static void register(String scheme, String host, NavigationListener listener) {
        // A route's list is created on its first registration; adding the same listener twice
        // makes it be asked twice.
        List<NavigationListener> listeners = ROUTES.get(key(scheme, host));
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            ROUTES.put(key(scheme, host), listeners);
        }
        listeners.add(listener);
    }

    public static void unregister(NavigationListener listener) {
        for (List<NavigationListener> listeners : ROUTES.values()) {
            // Removes one occurrence from every route; lists that become empty stay in the map.
            listeners.remove(listener);
        }
    }

    /**
     * Asks the listeners of the uri's route in turn; true once one has handled it.
     */
    static boolean dispatch(Uri uri) {
        List<NavigationListener> listeners = ROUTES.get(key(uri.getScheme(), uri.getHost()));
        if (listeners != null) {
            // Iterating a CopyOnWriteArrayList reads a snapshot, so a listener may unregister
            // while it is being asked.
            for (NavigationListener listener : listeners) {
                if (listener.onNavigate(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String key(String scheme, String host) {
        return scheme + "://" + host;
    }
}
