/*
 * Tests PopupManager's scene popups against the local test server. setUp starts the SDK with an
 * image loader that records requested URLs, fetches the popup config, and builds an activity. show
 * asks for a scene's popup and waits for the MagicDialog, and assertShows checks which picture it
 * loaded. The rule test feeds single popup entries through InterceptorChain, with show counts and
 * last-show times placed in preferences. Clicks, closes, shows and failed fetches each change
 * which popup a scene shows next.
 */
package com.cmcm.cmgame.magicdialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.activity.BaseH5GameActivity;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.dialog.MagicDialog;
import com.cmcm.cmgame.magicdialog.helper.InterceptorChain;
import com.cmcm.cmgame.magicdialog.helper.PopupKeys;
import com.cmcm.cmgame.magicdialog.intercept.pool.PopItemPool;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {
    private static final String LIST = "/operate/yunying/popups/list";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The image URLs the dialogs ask the host loader for, in order.
     */
    private final List<String> loaded = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        CmGameConfig config = new CmGameConfig();
        config.setAppId("app1");
        // the host's image loader: record what the dialog loads
        CmGameSdk.init(app, config, (c, url, view, res) -> loaded.add(url), false);
        // The config must be fetched before any test shows a popup.
        assertEquals("ok", fetch());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String fetch() {
        // A one-element array so the callback can set the result; Await polls for it because it
        // may arrive on another thread.
        final String[] result = {null};
        PopupManager.getInstance().fetchPopConfig(new PopupManager.PopupFetchCallback<PopConfig>() {
            public void onSuccess(PopConfig data) {
                result[0] = "ok";
            }

            public void onError(String errorMsg) {
                result[0] = "error";
            }
        });
        Await.until(() -> result[0] != null);
        return result[0];
    }

    /** Asks for the scene's popup as a screen does; the dialog shown. */
    private Dialog show(String scene) {
        // Resetting the dialog shadow makes the wait end only on a new dialog, and clearing loaded
        // makes index 0 this dialog's picture.
        ShadowDialog.reset();
        loaded.clear();
        PopupManager.getInstance().showMagicDialogAsync(activity, scene);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private void assertShows(String scene, String picture) {
        Dialog dialog = show(scene);
        assertTrue(dialog instanceof MagicDialog);
        assertTrue(dialog.isShowing());
        assertEquals(StandInServer.start() + "/popups/" + picture, loaded.get(0));
    }

    @Test
    public void firstUnblockedPopupOfSceneShowsWithItsPicture() {
        // main: the ended popup is skipped, the next one shows
        assertShows("main", "main.png");
        // Showing a popup records a show count of 1 under its key, here main_welcome.
        assertEquals(1, PreferenceUtils.getInt(PopupKeys.getShowCountKey("main_welcome"), 0));
        // game: of two popups that pass, the first shows
        assertShows("game", "game.png");
    }

    @Test
    public void screensShowTheirScenePopupWhenOpened() {
        // Opening the game list brings up the main scene's popup, and opening a game screen brings
        // up the game scene's.
        new GameView(activity).loadList(activity);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MagicDialog);
        assertTrue(loaded.contains(StandInServer.start() + "/popups/main.png"));

        ShadowDialog.reset();
        loaded.clear();
        GameInfo info = new Gson().fromJson("{'game_id':'g1','h5_game':{'h5_game_url':'"
                + StandInServer.start() + "/games/game1/index.html'}}", GameInfo.class);
        BaseH5GameActivity.start(app, info);
        Robolectric.buildActivity(BaseH5GameActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MagicDialog);
        assertTrue(loaded.contains(StandInServer.start() + "/popups/game.png"));
    }

    @Test
    public void clickOpensTargetClosesAndIsRemembered() {
        Dialog dialog = show("game");
        // Tapping the image opens page.html through the intent's data and closes the dialog. The
        // clicked popup is then skipped, so the game scene shows main.png next.
        dialog.findViewById(R.id.cmgame_sdk_dialog_image).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StandInServer.start() + "/popups/page.html", opened.getDataString());
        assertFalse(dialog.isShowing());
        // the clicked popup stays away; the scene's next one shows
        assertShows("game", "main.png");
    }

    @Test
    public void closeButtonClosesWithoutClick() {
        Dialog dialog = show("game");
        // Closing starts no activity and does not count as a click, so the same game.png popup
        // shows again.
        dialog.findViewById(R.id.cmgame_sdk_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertShows("game", "game.png");
    }

    /**
     * Builds a popup entry from the JSON and runs it through the interceptor chain; true means
     * some rule blocks it.
     */
    private static boolean blocked(JSONObject json) {
        PopItemBean bean = JsonUtils.fromJson(PopItemBean.class, json.toString());
        return InterceptorChain.intercept(PopItemPool.obtain().setBean(bean));
    }

    @Test
    public void eachRuleBlocks() throws Exception {
        // Start and end times are in seconds, so the entry's window runs 60 s either side of now.
        long now = System.currentTimeMillis() / 1000;
        String passing = "{popups_id:p, picture_url:'http://x/p.png', frequency:2, interval:3600,"
                + " start_time:" + (now - 60) + ", end_time:" + (now + 60) + ", new_user_days:0}";
        assertFalse(blocked(new JSONObject(passing)));
        // An empty picture URL, an end time already past, or a one-day new-user rule right after
        // the first launch each block the entry.
        assertTrue(blocked(new JSONObject(passing).put("picture_url", "")));
        assertTrue(blocked(new JSONObject(passing).put("end_time", now - 1)));
        // first launch was stamped at init, just now
        assertTrue(blocked(new JSONObject(passing).put("new_user_days", 1)));

        // Two shows with a frequency of 2 block the entry; raising the frequency to 3 lets it
        // pass.
        PreferenceUtils.putInt(PopupKeys.getShowCountKey("p"), 2);
        assertTrue(blocked(new JSONObject(passing)));
        assertFalse(blocked(new JSONObject(passing).put("frequency", 3)));

        // The last show time is stored in milliseconds: 600,000 ms is 600 s ago. That is within a
        // 3600 s interval, which blocks, but past a 500 s one, which passes.
        PreferenceUtils.putLong(PopupKeys.getLastShowTimeKey("p"), System.currentTimeMillis() - 600_000);
        assertTrue(blocked(new JSONObject(passing).put("frequency", 3)));
        assertFalse(blocked(new JSONObject(passing).put("frequency", 3).put("interval", 500)));
    }

    @Test
    public void failedFetchKeepsEarlierConfig() {
        // A failed fetch reports an error, yet the config fetched earlier stays, so the main scene
        // still shows main.png.
        StandInServer.fail(LIST, 500);
        try {
            assertEquals("error", fetch());
        } finally {
            StandInServer.fail(LIST, 0);
        }
        assertShows("main", "main.png");
    }
}
