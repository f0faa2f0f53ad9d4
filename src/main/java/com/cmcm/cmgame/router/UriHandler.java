/*
 * Contract for one route's handler: Navigator asks canHandle and calls handle only after a true
 * answer.
 */
package com.cmcm.cmgame.router;

import android.content.Context;
import android.net.Uri;

/**
 * Opens the URIs it accepts; registered with {@link com.cmcm.cmgame.navigation.Navigator}.
 */
public interface UriHandler {

    boolean canHandle(Uri uri);

    void handle(Context context, Uri uri);
}
