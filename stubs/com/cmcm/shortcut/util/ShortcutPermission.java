// Stand-in for the com.cmcm.shortcut shortcut library, not the real one: whether this app may pin
// shortcuts, as the platform tells it.
package com.cmcm.shortcut.util;

import android.content.Context;
import android.support.v4.content.pm.ShortcutManagerCompat;

public class ShortcutPermission {
    /** 0 when the launcher accepts pinned shortcuts from this app, -1 when it does not. */
    public static int check(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) ? 0 : -1;
    }
}
