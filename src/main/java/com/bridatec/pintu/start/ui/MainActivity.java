/*
 * Main activity that hosts MiniGamesListFragment in main_container. It tracks whether it sits
 * between onResume and onPause, so the insert ad logic can ask whether it is in front. On every
 * restart it asks InsertAdController to show an insert ad. A back press asks AdManager for the
 * back ad before the normal back handling.
 */
package com.bridatec.pintu.start.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bridatec.baoqu.MiniGamesListFragment;
import com.bridatec.base.ad.listener.AdHostCallback;
import com.bridatec.base.ad.manager.AdLoader;
import com.bridatec.base.ad.manager.AdManager;
import com.bridatec.base.ad.manager.InsertAdController;
import com.bridatec.base.utils.Logger;
import com.bridatec.pintu.R;

/** The main screen: the mini-game list under the action bar. */
public class MainActivity extends FragmentActivity {

    /**
     * True between onResume and onPause. When onRestart calls the controller this is still false,
     * since onResume comes after onRestart; only a later isShowing call sees true.
     */
    private boolean showing;

    private final AdHostCallback insertAdCallback = new AdHostCallback() {
        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public boolean isAdReady() {
            return AdLoader.getInstance().isInsertAdLoaded();
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdTimeOver() {
        }

        // Only errors are acted on, by logging them; the other events are ignored.
        @Override
        public void onError(int code, String msg) {
            Logger.warn("MainActivity", "insert ad: " + code + " " + msg);
        }

        @Override
        public void onAdSkip() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // it, so no second copy is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new MiniGamesListFragment())
                    .commit();
        }
    }

    /** Back in front after a game: the insert ad, by the config's probability and delay. */
    @Override
    protected void onRestart() {
        super.onRestart();
        InsertAdController.getInstance().showInsertAd(this, insertAdCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        showing = false;
    }

    @Override
    public void onBackPressed() {
        // Requested before super, which by default finishes the activity.
        AdManager.getInstance().showBackAd();
        super.onBackPressed();
    }
}
