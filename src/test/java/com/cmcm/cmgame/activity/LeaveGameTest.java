/*
 * Exercises what happens when the player leaves an H5 game screen, under Robolectric with a local
 * test server. setUp starts the SDK with quit recommendations on and an express feed ad id, loads
 * four games, and waits for three things: the config fetch, game info for game4, and member info.
 * The helpers then drive the screen. open starts BaseH5GameActivity from the intent it records,
 * back presses back and returns the newest dialog, and startedGame reads the game id of the next
 * launched screen. The tests check the exit, quit and shortcut dialogs and the game-end ads.
 * Shared SDK state changed by a test (member info, ad config, server failures) is put back in
 * finally blocks.
 */
package com.cmcm.cmgame.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.ad.AdConfigStore;
import com.cmcm.cmgame.common.dialog.GameExitDialog;
import com.cmcm.cmgame.common.dialog.GameQuitDialog;
import com.cmcm.cmgame.config.ConfigStore;
import com.cmcm.cmgame.config.center.ConfigCenter;
import com.cmcm.cmgame.feedad.FeedAdController;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gameshortcut.activity.GameShortcutDelegateActivity;
import com.cmcm.cmgame.gameshortcut.notify.ShortcutCache;
import com.cmcm.cmgame.gameshortcut.ui.CreateGameShortcutDialog;
import com.cmcm.cmgame.membership.MemberManager;
import com.cmcm.cmgame.membership.bean.MemberInfoRes;
import com.cmcm.cmgame.utils.AppConfig;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Await;

/** Leaving a game: the exit and quit dialogs, the game-end ad, the shortcut prompt. */
@RunWith(RobolectricTestRunner.class)
public class LeaveGameTest {
    /**
     * Server path for the config sections; shortcutTimeComes makes it answer 500 so that a fetch
     * fails.
     */
    private static final String SECTIONS = "/xyx_sdk/config/sections";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CmGameConfig config = new CmGameConfig();
        config.setAppId("leave");
        // With recommendations on, back shows a GameExitDialog listing the other loaded games;
        // withRecommendationsOffTheButtonsStandAlone turns this off after set-up.
        config.setQuitRecommend(true);
        CmGameConfig.AdIds ids = new CmGameConfig.AdIds();
        // The game-end ad test expects the text "Ad end_express", so the ad the exit dialog shows
        // comes from this id.
        ids.setExpressFeedId("end_express");
        config.setAdIds(ids);
        // A one-element array lets the lambda set the flag. The listener is added before init, so
        // a config fetch that ends during set-up is not missed.
        boolean[] fetched = {false};
        ConfigCenter.getInstance().addListener((type, success) -> fetched[0] = true);
        // Clears member info left by an earlier test, so the wait below only ends once this
        // set-up's login has delivered it.
        MemberManager.reset();
        CmGameSdk.init(app, config, (context, url, view, loadingResId) -> { }, false);
        // Four games are loaded so that, with game1 open, three remain to recommend, and game2
        // comes first.
        GameInfoStore.load(Arrays.asList("game1", "game2", "game3", "game4"), games -> { });
        // the login's member info has arrived, so it can't land on a test's own
        Await.until(() -> fetched[0] && GameInfoStore.getGameInfo("game4") != null
                && MemberManager.getMemberInfo() != null);
    }

    /**
     * start only records the intent on the application shadow, so the activity is built from that
     * intent; setup() takes it through create, start and resume.
     */
    private BaseH5GameActivity open(String gameId) {
        BaseH5GameActivity.start(app, GameInfoStore.getGameInfo(gameId));
        return Robolectric.buildActivity(BaseH5GameActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Idling the main looper runs the posted work that shows the dialog before ShadowDialog is
     * asked for the newest one.
     */
    private Dialog back(Activity screen) {
        screen.onBackPressed();
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each call takes the next intent off the shadow's queue of started activities, so one launch
     * can be read only once.
     */
    private String startedGame() {
        return shadowOf(app).getNextStartedActivity().getStringExtra("game_id");
    }

    @Test
    public void backShowsRecommendationsAndCancelStaysPickStartsConfirmLeaves() {
        BaseH5GameActivity screen = open("game1");
        Dialog dialog = back(screen);
        // Back shows the exit dialog and sets the screen's flag for it.
        assertTrue(dialog instanceof GameExitDialog && screen.isQuitDialogIsShowing());
        ViewGroup recommend = dialog.findViewById(R.id.cmgame_sdk_game_recommend_layout);
        // The recommendation layout's first child holds one view per recommended game: 4 loaded
        // minus the open game1 gives 3.
        assertEquals(3, ((ViewGroup) recommend.getChildAt(0)).getChildCount());
        // Cancel must close the dialog, clear the flag and leave the game running.
        dialog.findViewById(R.id.cmgame_sdk_tv_cancel_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing() || screen.isQuitDialogIsShowing() || screen.isFinishing());

        dialog = back(screen);
        recommend = dialog.findViewById(R.id.cmgame_sdk_game_recommend_layout);
        ((ViewGroup) recommend.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first recommendation starts game2 and finishes the current screen.
        assertEquals("game2", startedGame());
        assertTrue(screen.isFinishing());

        // A new screen is opened because the last one is finishing; its quit button finishes it.
        screen = open("game2");
        back(screen).findViewById(R.id.cmgame_sdk_tv_quit_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withRecommendationsOffTheButtonsStandAlone() {
        // Changed after set-up through AppConfig. The dialog then hides the recommendation layout
        // and shows the quit button by itself.
        AppConfig.getConfig().setQuitRecommend(false);
        Dialog dialog = back(open("game1"));
        assertEquals(View.GONE, dialog.findViewById(R.id.cmgame_sdk_game_recommend_layout).getVisibility());
        assertTrue(dialog.findViewById(R.id.cmgame_sdk_tv_quit_btn).isShown());
    }

    @Test
    public void quitGridStartsAGameAndItsQuitLeaves() {
        // The grid flag makes back show a GameQuitDialog, whose recommendation layout is a
        // RecyclerView.
        AppConfig.getConfig().setGridQuitDialog(true);
        BaseH5GameActivity screen = open("game1");
        Dialog dialog = back(screen);
        RecyclerView grid = dialog.findViewById(R.id.cmgame_sdk_game_recommend_layout);
        assertTrue(dialog instanceof GameQuitDialog && grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        assertEquals("game2", startedGame());
        // Picking a game closes the dialog. The screen stays open, so back works on it again just
        // below.
        assertFalse(dialog.isShowing());

        back(screen).findViewById(R.id.cmgame_sdk_tv_quit_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens game1 and idles once more, so work posted while the screen opens runs before back is
     * pressed. It returns the exit dialog's ad container.
     */
    private ViewGroup adContainerOnBack() {
        BaseH5GameActivity screen = open("game1");
        shadowOf(getMainLooper()).idle();
        return back(screen).findViewById(R.id.cmgame_sdk_ad_container);
    }

    /**
     * The xlarge qualifier runs the test on a tablet-sized screen configuration, the case the test
     * name names.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void gameEndAdFillsTheExitDialogOnATabletAndGoesOnDismiss() {
        ViewGroup container = adContainerOnBack();
        // The container holds a view with its own inner ad container, and the ad's TextView is
        // that inner container's first child.
        ViewGroup adFrame = container.getChildAt(0).findViewById(R.id.cmgame_sdk_ad_container);
        assertEquals("Ad end_express", ((TextView) adFrame.getChildAt(0)).getText().toString());
        assertTrue(container.isShown());
        // Cancel hides the container and empties it, so no ad view lingers after the dialog is
        // dismissed.
        ShadowDialog.getLatestDialog().findViewById(R.id.cmgame_sdk_tv_cancel_btn).performClick();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void noGameEndAdForAVipOrWithItsSwitchOff() throws Exception {
        // setMemberInfo is not public, so it is reached by reflection and called on null, as a
        // static method, with VIP member info parsed from JSON.
        Method setMember = MemberManager.class.getDeclaredMethod("setMemberInfo", MemberInfoRes.class);
        setMember.setAccessible(true);
        setMember.invoke(null, new Gson().fromJson("{\"is_vip\":true}", MemberInfoRes.class));
        // The finally block resets member info, so later checks and tests are not VIP.
        try {
            assertEquals(0, adContainerOnBack().getChildCount());
        } finally {
            MemberManager.reset();
        }
        // The template is filled with false and then with true. from_remote is true because
        // AdConfigStoreTest shows that only a remote config replaces one already held.
        String off = "{\"from_remote\":true,\"ad_config\":{\"game_end_feed_ad_switch\":\"%s\"}}";
        AdConfigStore.setAdConfig(new Gson().fromJson(String.format(off, false), CmGameAdConfig.class));
        try {
            assertEquals(0, adContainerOnBack().getChildCount());
        } finally {
            // Turns the game-end ad switch back on for the tests that follow.
            AdConfigStore.setAdConfig(new Gson().fromJson(String.format(off, true), CmGameAdConfig.class));
        }
    }

    @Test
    public void nativeGameEndAdShowsAVideoAdAndNothingOnceDismissed() {
        // A plain activity hosts an empty FrameLayout, so the controller's ad is the container's
        // only content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        FeedAdController ad = new FeedAdController("video_end");
        ad.loadAndShowAd(container, "Block Puzzle", "game1");
        shadowOf(getMainLooper()).idle();
        assertTrue(container.isShown());
        // The ad title shows "Ad " followed by the id given to the controller.
        assertEquals("Ad video_end", ((TextView) container.findViewById(R.id.cmgame_sdk_ad_title)).getText().toString());
        // the dialog gone before the next ad arrives
        ad.loadAndShowAd(container, "Block Puzzle", "game1");
        // dismissAd runs right after the second load starts. The container must end hidden and
        // empty, so the ad that arrives later is not shown.
        ad.dismissAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    /** The server's shortcut config now asks for no wait; a failed re-fetch has it reread. */
    private void shortcutTimeComes() throws Exception {
        // Stores a shortcut section with one config, "g": it is of type "game", lists game2 and
        // has a config_time of 0.
        ConfigStore.put(ConfigStore.TYPE_SECTIONS, new JSONObject().put("section_sdk_shortcut", new JSONObject()
                .put("configs", "g").put("g", "game").put("g_games", "game2").put("config_time", 0)));
        boolean[] told = {false};
        ConfigCenter.getInstance().addListener((type, success) -> told[0] = true);
        // The listener still fires when the fetch fails. fail(SECTIONS, 0) in the finally block
        // restores normal answers for later tests.
        StandInServer.fail(SECTIONS, 500);
        try {
            ConfigCenter.getInstance().fetch();
            Await.until(() -> told[0]);
        } finally {
            StandInServer.fail(SECTIONS, 0);
        }
    }

    @Test
    public void shortcutPromptComesOncePerGameAfterItsTimeAndItsShortcutStartsTheGame() throws Exception {
        // Before the shortcut config is stored, back on game2 gives the plain exit dialog.
        BaseH5GameActivity screen = open("game2");
        assertTrue(back(screen) instanceof GameExitDialog);
        ShadowDialog.getLatestDialog().dismiss();
        shortcutTimeComes();
        // A snapshot of the live threads, so that awaitShortcutTasks waits only for
        // GameShortcutNotifyHandler threads started after this point.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        Dialog prompt = back(screen);
        // game2 is in the config's game list and its wait is 0, so back now shows the prompt in
        // place of the exit dialog.
        assertTrue(prompt instanceof CreateGameShortcutDialog);
        awaitShortcutTasks(earlier);
        // The prompt leaves a record for game2; this record is what later keeps the prompt from
        // coming back.
        assertNotNull(ShortcutCache.getInstance().getRecord("game2"));

        // Create pins a shortcut and shows the success toast. The pinned shortcut's intent, run
        // through the delegate activity, must start game2.
        prompt.findViewById(R.id.create_shortcut_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.cmgame_sdk_create_game_shortcut_create_success_tips),
                ShadowToast.getTextOfLatestToast());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        Robolectric.buildActivity(GameShortcutDelegateActivity.class, pinned.get(0).getIntent()).create();
        shadowOf(getMainLooper()).idle();
        assertEquals("game2", startedGame());

        // Closing the prompt and pressing back again gives the exit dialog, and so does a new
        // game2 screen once its record lookup ends: one prompt per game.
        prompt.findViewById(R.id.close_btn).performClick();
        assertTrue(back(screen) instanceof GameExitDialog);
        earlier = Thread.getAllStackTraces().keySet();
        BaseH5GameActivity next = open("game2");
        awaitShortcutTasks(earlier);
        assertTrue(back(next) instanceof GameExitDialog);
    }

    /** Waits for the prompt's SQLite work begun since earlier (a lookup or a write). */
    private static void awaitShortcutTasks(Set<Thread> earlier) {
        // Threads already alive at the snapshot are ignored, so an earlier test's worker cannot
        // keep this wait going.
        Await.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("GameShortcutNotifyHandler") && !earlier.contains(t)));
    }

    @Test
    public void creatingWithoutPermissionOpensTheSettings() {
        // With shortcut pinning reported as unsupported, tapping create must open the app's system
        // details settings.
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreateGameShortcutDialog dialog = new CreateGameShortcutDialog(activity);
        dialog.showFor(new com.cmcm.cmgame.gameshortcut.model.ShortcutInfo("icon", "Game", "cfgame://game?game_id=game1", "1"));
        dialog.findViewById(R.id.create_shortcut_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
