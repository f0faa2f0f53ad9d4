/*
 * Callback that a route's owner registers with NavigationRegistry for one scheme and host.
 */
package com.cmcm.cmgame.navigation;

import android.net.Uri;

public interface NavigationListener {

    /**
     * Returns true when it handled the uri, which ends the search for a handler.
     */
    boolean onNavigate(Uri uri);
}
