// Stand-in for the com.cmcm.shortcut shortcut library, not the real one: asks the launcher for
// pinned shortcuts through ShortcutManagerCompat and tells the callbacks when one is created.
package com.cmcm.shortcut.core;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShortcutCore {
    private static final ShortcutCore INSTANCE = new ShortcutCore();
    private static final String ACTION_CREATED = "com.cmcm.shortcut.action.CREATED";
    private static final String EXTRA_ID = "shortcut_id";
    /** The type callbacks get: every shortcut here is created by a pin request. */
    private static final String TYPE_PINNED = "pinned";

    private final List<ShortcutCallback> callbacks = new CopyOnWriteArrayList<>();
    private Context receiverContext;

    public static ShortcutCore getInstance() {
        return INSTANCE;
    }

    public void addCallback(ShortcutCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ShortcutCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Asks the launcher to pin the shortcut; the callbacks hear once it is pinned (the request
     * carries no scene, so their scene id is null). Throws when the launcher refuses the request.
     */
    public void createShortcut(Context context, ShortcutRequest request) {
        Context app = context.getApplicationContext();
        ShortcutInfoCompat info = request.info;
        if (!request.updateIfExists && isPinned(app, info.getId())) {
            return;
        }
        listen(app);
        Intent created = new Intent(ACTION_CREATED).setPackage(app.getPackageName()).putExtra(EXTRA_ID, info.getId());
        PendingIntent pending = PendingIntent.getBroadcast(app, info.getId().hashCode(), created,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (!ShortcutManagerCompat.requestPinShortcut(app, info, pending.getIntentSender())) {
            throw new IllegalStateException("The launcher does not pin shortcuts");
        }
    }

    /** Opens this app's page in the system settings, where the shortcut permission is given. */
    public void openPermissionSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static boolean isPinned(Context context, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false; // before API 25 the launcher's shortcuts can't be read
        }
        for (ShortcutInfo pinned : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (pinned.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void listen(Context app) {
        if (receiverContext == app) {
            return;
        }
        receiverContext = app;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (ShortcutCallback callback : callbacks) {
                    callback.onShortcutCreated(null, intent.getStringExtra(EXTRA_ID), TYPE_PINNED);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_CREATED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }
}
