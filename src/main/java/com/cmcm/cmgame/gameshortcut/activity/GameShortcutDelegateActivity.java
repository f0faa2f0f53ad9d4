/*
 * Works as a pass-through: the URL travels in the intent's data, and the activity shows nothing of
 * its own.
 */
package com.cmcm.cmgame.gameshortcut.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;
import com.cmcm.cmgame.navigation.Navigator;

/** What a game shortcut starts: opens the shortcut's link through Navigator, then finishes. */
public class GameShortcutDelegateActivity extends Activity {

    public static Intent createIntent(Context context, ShortcutInfo info) {
        // The explicit class keeps the intent aimed at this activity even with ACTION_VIEW set;
        // the URL rides in the data that onCreate reads back.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()), context, GameShortcutDelegateActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Navigator.open(this, getIntent().getDataString());
        // Finishes whether or not Navigator took the target.
        finish();
    }
}
