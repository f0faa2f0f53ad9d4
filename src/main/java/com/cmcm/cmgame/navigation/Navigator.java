/*
 * Shares its route key format with NavigationRegistry, so a listener and a handler registered for
 * the same scheme and host compete for the same targets, and the listener wins. The handler map is
 * static and concurrent and can be read while other threads fill it.
 */
package com.cmcm.cmgame.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.router.UriHandler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Opens a target: a route registered in {@link NavigationRegistry} first, then the registered
 * {@link UriHandler} of the target's route, then http(s) pages in the system's browser.
 */
public class Navigator {

    /** By route, scheme and host: "cfaction://login". */
    private static final ConcurrentMap<String, UriHandler> HANDLERS = new ConcurrentHashMap<>();

    /** The handler is asked only about targets of its route; it replaces the route's earlier one. */
    public static void addHandler(String scheme, String host, UriHandler handler) {
        HANDLERS.put(NavigationRegistry.key(scheme, host), handler);
    }

    /**
     * A target needs a scheme and a host, e.g. "cfgame://game?game_id=1" or "https://a.b/c".
     */
    public static boolean isValidTarget(String target) {
        // Null and empty strings are rejected before parsing.
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        Uri uri = Uri.parse(target);
        // mailto:x has a scheme but no host and fails; game?id=1 has neither.
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    public static boolean open(Context context, String target) {
        // An invalid target never reaches the Uri overload, so nothing is opened and the call
        // returns false.
        return isValidTarget(target) && open(context, Uri.parse(target));
    }

    /**
     * Returns true when something took the uri.
     */
    public static boolean open(Context context, Uri uri) {
        // A registry listener that returns true ends the search before any handler is consulted.
        if (NavigationRegistry.dispatch(uri)) {
            return true;
        }
        UriHandler handler = HANDLERS.get(NavigationRegistry.key(uri.getScheme(), uri.getHost()));
        // A handler that refuses through canHandle lets the uri fall through to the browser step.
        if (handler != null && handler.canHandle(uri)) {
            handler.handle(context, uri);
            return true;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a non-Activity context requires a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // When no app can show the page, the error is logged and the call returns false
                // instead of throwing.
                Log.w("Navigator", "no browser for " + uri, e);
            }
        }
        return false;
    }
}
