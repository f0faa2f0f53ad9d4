/*
 * Robolectric tests of the host app and the SDKs it bundles. They cover app start and the action
 * bar, config loading from the server, the back and insert ads, the banner, and a game closed over
 * the main screen. Each MainActivity is made through main(), which records its controller so
 * closeMainScreens can pause, stop and destroy it after the test. Tests wait on logs through
 * Await.until, drive the paused main looper with idle and idleFor, and set the ad strategy through
 * AdManager.applyConfig with beans built by config.
 */
package com.bridatec.pintu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bridatec.base.ad.manager.AdLoader;
import com.bridatec.base.ad.manager.AdManager;
import com.bridatec.base.ad.manager.BannerAdManager;
import com.bridatec.base.ad.manager.InsertAdController;
import com.bridatec.base.ad.manager.InsertAdLauncher;
import com.bridatec.base.ad.manager.RewardVideoManager;
import com.bridatec.base.ad.ui.FullAdActivity;
import com.bridatec.base.ad.ui.InsertAdActivity;
import com.bridatec.base.ad.ui.RewardVideoActivity;
import com.bridatec.base.api.ApiUrls;
import com.bridatec.pintu.start.bean.AppConfigBean;
import com.bridatec.pintu.start.manager.AppConfigManager;
import com.bridatec.pintu.start.ui.MainActivity;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.activity.BaseH5GameActivity;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import rx.subjects.PublishSubject;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class HostAppTest {

    static AppConfigBean config(String strategy) {
        // Gson's fromJson on a string reads leniently, so unquoted keys and single quotes pass:
        // config("{back_ad:'2'}") parses {ad_strategy_config:{back_ad:'2'}}.
        return new Gson().fromJson("{ad_strategy_config:" + strategy + "}", AppConfigBean.class);
    }

    static void idle() {
        // Runs the tasks due now on the main looper without moving its clock; delayed tasks need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    private ActivityController<MainActivity> main() {
        // setup takes the activity through create, start and resume; the controller is kept so the
        // After method can close it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        return main;
    }

    /** Closes the main screens, so their lists leave the SDK's hubs and routes. */
    @After
    public void closeMainScreens() {
        for (ActivityController<MainActivity> main : started) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void apiUrlsBuildOnTheHostBaseUrl() {
        // If server.url is S, the base is S with a trailing slash, and each API path is appended
        // to it.
        String base = System.getProperty("server.url") + "/";
        assertEquals(base + "user/get_config", ApiUrls.getInstance().getConfigUrl());
        assertEquals(base + "money/with_draw", ApiUrls.getInstance().getWithDrawUrl());
    }

    @Test
    public void appStartsOnTheGameListUnderTheActionBar() {
        MainActivity activity = main().get();
        Await.until(() -> ShadowLog.getLogsForTag("EventBus").stream()
                .anyMatch(log -> log.msg.contains("game_home_loaded")));
        // Robolectric makes the application named in the manifest, so this checks that it is
        // LsApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LsApplication);
        assertTrue(activity.getActionBar().isShowing());
        assertEquals("Pintu", activity.getActionBar().getTitle());
        GameView list = activity.findViewById(R.id.gameView);
        // isShown needs the view and every ancestor visible, and a child count above zero means
        // rows were bound.
        assertTrue(list.isShown() && list.getChildCount() > 0);
    }

    @Test
    public void aClosedGameLeavesTheMainScreenOpenAndItsListHearsTheExitOnce() {
        ActivityController<MainActivity> main = main();
        FragmentManager fragments = main.get().getSupportFragmentManager();
        Fragment list = fragments.findFragmentById(R.id.main_container);
        // the list's view made anew, as on a return through the back stack
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        // Gson builds the GameInfo from lenient JSON, with the game page on the same server as the
        // app.
        BaseH5GameActivity.start(main.get(), new Gson().fromJson("{game_id:'game1',name:'Block Puzzle',h5_game:{h5_game_url:'"
                + System.getProperty("server.url") + "/games/game1/index.html'}}", GameInfo.class));
        // The intent recorded by start is replayed into a real BaseH5GameActivity, which is set up
        // and at once destroyed, as when a user closes the game.
        Robolectric.buildActivity(BaseH5GameActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().destroy();
        idle();
        assertFalse(main.get().isFinishing());
        // Exactly one GameStateBroadcast log: a second listener left from the old view would make
        // it two.
        assertEquals(1, ShadowLog.getLogsForTag("").stream().filter(log -> log.msg.startsWith("GameStateBroadcast::")).count());
    }

    @Test
    public void hostConfigIsLoadedAtStartAndApplied() {
        // Both must have landed: the config bean, and the delay of 2 seconds it gives
        // InsertAdController.
        Await.until(() -> AppConfigManager.getInstance().getAppConfig() != null
                && InsertAdController.getInstance().getDelaySeconds() == 2);
        assertEquals("1", AdManager.getInstance().getBackAd());
        // Values from the server's config: back ad mode 1, and an insert withdraw list of 1 and
        // 0.5.
        assertEquals(Arrays.asList("1", "0.5"), AdManager.getInstance().getInsertAd().getWithdraw());
    }

    @Test
    public void insertAdOnReturnFollowsTheConfigsListAndDelay() throws Exception {
        // the config this app start loads lands first, so it can't replace the test's own below
        Field loaded = AppConfigManager.class.getDeclaredField("appConfig");
        loaded.setAccessible(true);
        // Nulling the field and waiting for it to be set again proves the start's own load has
        // finished.
        loaded.set(AppConfigManager.getInstance(), null);
        Await.until(() -> AppConfigManager.getInstance().getAppConfig() != null);
        ActivityController<MainActivity> main = main();
        // the host's ad ids are empty, so the test loads the ad the controller shows
        AdLoader.getInstance().loadInsertAd("insert-1", "2", null);
        idle();
        // the list's magic popup may be up: the insert ad is a later dialog
        Dialog before = ShadowDialog.getLatestDialog();
        // Pause and stop, then restart and resume, is the return to the app that the insert ad
        // follows.
        main.pause().stop();
        AdManager.getInstance().applyConfig(config("{insert_ad:{withdraw:['0','1']},delayed_second:'1'}"));
        main.restart().resume();
        // With the list starting at '0', no new dialog shows even after 2 s, twice the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(before, ShadowDialog.getLatestDialog());

        main.pause().stop();
        AdManager.getInstance().applyConfig(config("{insert_ad:{withdraw:['1','1']},delayed_second:'1'}"));
        main.restart().resume();
        // delayed_second '1' is 1000 ms, so at 999 ms the ad is not yet shown, and one more
        // millisecond shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAdStartsItsScreenInEachModeAndHandsOnItsResult() {
        MainActivity main = main().get();
        // Mode i+1 maps to screens[i]: 1 opens InsertAdActivity, 2 and 3 open RewardVideoActivity,
        // and 4 opens FullAdActivity.
        Class<?>[] screens = {InsertAdActivity.class, RewardVideoActivity.class, RewardVideoActivity.class, FullAdActivity.class};
        for (int i = 0; i < 4; i++) {
            String mode = String.valueOf(i + 1);
            // delayed_second '0' makes the back press start the ad screen without waiting.
            AdManager.getInstance().applyConfig(config("{back_ad:'" + mode + "',delayed_second:'0'}"));
            main.onBackPressed();
            PublishSubject<String> subject = "1".equals(mode)
                    ? InsertAdLauncher.getInstance().getSubject() : RewardVideoManager.getInstance().getSubject();
            List<String> results = new ArrayList<>();
            // A PublishSubject hands items only to current subscribers, so subscribing before the
            // screen is built catches its result.
            subject.subscribe(results::add);

            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The intent is found on the application, and Android needs FLAG_ACTIVITY_NEW_TASK
            // when an activity is started from a non-activity context.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            idle();
            // The host's ad ids are empty, so each ad fails and its screen closes.
            assertTrue(mode, activity.isFinishing());
            // Only modes 1 to 3 have their subject result checked, and each must be the single
            // item error.
            if (i < 3) {
                assertEquals(mode, Collections.singletonList("error"), results);
            }
        }
    }

    @Test
    public void bannerLoadsOnlyWhileThereIsNone() {
        AdLoader loader = AdLoader.getInstance();
        // the host's ad ids are empty: a banner held under a test id, then the host's own load
        loader.loadBannerAd("1", "banner-1", 1, 300, 0, null);
        idle();
        assertNotNull(loader.getBannerAd());
        // Counts the AdLoader log entries so far; a load with the host's empty id would add one.
        int failures = ShadowLog.getLogsForTag("AdLoader").size();
        BannerAdManager.getInstance().loadBanner();
        idle();
        // The count is unchanged after loadBanner, so it made no new load while a banner was held.
        assertEquals(failures, ShadowLog.getLogsForTag("AdLoader").size());
    }
}
