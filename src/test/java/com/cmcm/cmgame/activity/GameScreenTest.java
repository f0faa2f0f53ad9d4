/*
 * Tests the H5 game screen end to end under Robolectric against StandInServer: tile taps in a
 * GameView list, the game route, first-packet loading, the menu, sharing, the callbacks and
 * broadcast on close, and error reports. tile builds the list in a fresh host activity and waits
 * for the server's layout. screen starts a game as a click does and waits until its page is
 * loaded. report flushes AutoPoster and searches the server's recorded reports, newest first. init
 * re-inits the SDK before each test, and clear removes the host callbacks and destroys the list
 * hosts.
 */
package com.cmcm.cmgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.bridatec.baoqu.GameSdkCallback;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.common.view.GameItemView;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.navigation.Navigator;
import com.cmcm.cmgame.report.HomeReporter;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.google.gson.Gson;
import com.talrabex.report.sdk.core.poster.AutoPoster;
import com.talrario.x5fit.X5WebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * The id behind the "Block Puzzle" tile; PACKET_GAME is the id behind "Fruit Slice", whose
     * first packet loads before its screen.
     */
    private static final String GAME = "game1";
    private static final String PACKET_GAME = "game2";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base URL of the running test server; page URLs and the feedback address are built on it.
     */
    private final String server = StandInServer.start();
    private final List<String> calls = new ArrayList<>();
    /**
     * Host activities of every list built by tile, kept so clear can destroy them.
     */
    private final List<ActivityController<Activity>> lists = new ArrayList<>();

    @Before
    public void init() {
        CmGameSdk.init(app, new CmGameConfig(), new GameSdkCallback(), false);
    }

    @After
    public void clear() {
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.removePlayTimeCallback();
        CmGameSdk.removeExitInfoCallback();
        // the lists' screens closed, so their cards leave the refresh route
        for (ActivityController<Activity> list : lists) {
            list.destroy();
        }
    }

    private String url(String id) {
        return server + "/games/" + id + "/index.html";
    }

    private GameInfo game(String id) {
        // A GameInfo for id, named "Name <id>", with its page at url(id); Gson accepts the
        // unquoted keys.
        return new Gson().fromJson("{game_id:'" + id + "',name:'Name " + id + "',h5_game:{h5_game_url:'"
                + url(id) + "'}}", GameInfo.class);
    }

    /** The game list as the fragment starts it, and the tile of the game with this name in it. */
    private View tile(String name) {
        // Each call builds a fresh host activity, so the list goes through its normal create and
        // load.
        lists.add(Robolectric.buildActivity(Activity.class).setup());
        Activity host = lists.get(lists.size() - 1).get();
        GameView list = new GameView(host);
        host.setContentView(list);
        list.loadList(host);
        View[] tile = {null};
        Await.until(() -> {
            ArrayList<View> found = new ArrayList<>();
            // the server's layout (8 cards), not the bundled one shown first
            list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            // Walks up from the first view showing the name through its parents, keeping the
            // outermost GameItemView on the way. The walk only runs once the adapter holds 8
            // items, so a match in the bundled layout leaves tile null and the poll goes on.
            for (View v = found.isEmpty() ? null : found.get(0); v != null && list.getAdapter().getItemCount() == 8;
                    v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v instanceof GameItemView) {
                    tile[0] = v;
                }
            }
            return tile[0] != null;
        });
        return tile[0];
    }

    private ActivityController<BaseH5GameActivity> screen(GameInfo info) {
        // Starts the game as a list click would, with home-list report params, then builds the
        // screen from the intent that call started.
        GameClickHandler.startGame(info, new HomeReporter.ReportParams("hp_list", "", "v4", 0, 0));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<BaseH5GameActivity> controller = Robolectric.buildActivity(BaseH5GameActivity.class, intent).setup();
        Await.until(() -> page(controller.get()).getLastLoadDataWithBaseURL() != null);
        return controller;
    }

    private static ShadowWebView page(BaseH5GameActivity activity) {
        WebView web = activity.findViewById(R.id.cmgame_sdk_web_view);
        return shadowOf((android.webkit.WebView) web.getChildAt(0));
    }

    private static JSONObject report(String table, String key, String value) throws Exception {
        // Reports stay queued until flushed, so each lookup flushes first.
        AutoPoster.getInstance().flush();
        JSONArray all = new JSONArray(StandInServer.reports());
        // Scans from the last report back so that the newest matching row wins. optString gives an
        // empty string for a missing key, so such a row never matches a non-empty value. Returns
        // null when nothing matches yet, which the polls rely on.
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject r = all.getJSONObject(i);
            if (table.equals(r.getString("table")) && value.equals(r.getJSONObject("values").optString(key))) {
                return r.getJSONObject("values");
            }
        }
        return null;
    }

    @Test
    public void tileTapOpensTheGameOnceAndTellsTheHost() {
        CmGameSdk.setGameClickCallback((name, id) -> calls.add(name + "/" + id));
        View tile = tile("Block Puzzle");
        // Two taps in a row: only one screen may start and the click callback may fire only once.
        tile.performClick();
        tile.performClick();

        Intent[] started = {null};
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("Block Puzzle/game1"), calls);
        BaseH5GameActivity activity = Robolectric.buildActivity(BaseH5GameActivity.class, started[0]).setup().get();
        Await.until(() -> page(activity).getLastLoadDataWithBaseURL() != null);
        // The page is loaded with its server URL as base and real HTML as data.
        assertEquals(url(GAME), page(activity).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page(activity).getLastLoadDataWithBaseURL().data.contains("<html"));
    }

    @Test
    public void gameTargetStartsThatGame() {
        assertTrue(Navigator.open(app, "cfgame://game?game_id=game5"));
        Intent[] started = {null};
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The route resolves game5 to its page on the test server and passes that URL in the
        // game_url extra.
        assertEquals(url("game5"), started[0].getStringExtra("game_url"));
    }

    @Test
    public void firstPacketLoadsBeforeTheGameAndServesItsFiles() {
        tile("Fruit Slice").performClick();
        Intent[] started = {null};
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The first packet is already loaded by the time the screen's intent has been started.
        assertTrue(GameLaunchState.getInstance().isFirstPacketLoaded());

        // The server now fails the page: the screen still shows it, from the packet.
        StandInServer.fail("/games/" + PACKET_GAME + "/index.html", 500);
        try {
            // The screen is built only now, while the server fails the page, so the HTML shown
            // must come from the packet.
            BaseH5GameActivity activity = Robolectric.buildActivity(BaseH5GameActivity.class, started[0]).setup().get();
            Await.until(() -> page(activity).getLastLoadDataWithBaseURL() != null);
            assertTrue(page(activity).getLastLoadDataWithBaseURL().data.contains("Fruit Slice"));
        } finally {
            StandInServer.fail("/games/" + PACKET_GAME + "/index.html", 0);
        }
    }

    private View menuItem(BaseH5GameActivity activity, int id) {
        activity.findViewById(R.id.cmgame_sdk_menu_btn).performClick();
        // The menu opens as a popup window, so its items are looked up in the latest popup's
        // content view.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void menuLogsInRefreshesFeedsBackAndExits() throws Exception {
        BaseH5GameActivity activity = screen(game(GAME)).get();

        menuItem(activity, R.id.cmgame_sdk_item_login_tv).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menuItem(activity, R.id.cmgame_sdk_item_feedback).performClick();
        assertEquals(server + "/feedback.html?game_id=" + GAME, shadowOf(activity).getNextStartedActivity().getDataString());

        // Refresh loads the page again: the server now failing it shows as an HTTP error.
        StandInServer.fail("/games/" + GAME + "/index.html", 500);
        try {
            menuItem(activity, R.id.cmgame_sdk_item_refresh).performClick();
            // Refresh reloads the now-failing page, and the failure is reported with code 500;
            // polling waits until that report reaches the server.
            Await.until(() -> report("cmgame_web_error", "code", "500") != null);
        } finally {
            StandInServer.fail("/games/" + GAME + "/index.html", 0);
        }
        JSONObject error = report("cmgame_web_error", "code", "500");
        // The error is of type http and carries the game's name.
        assertEquals("http", error.getString("type"));
        assertEquals("Name game1", error.getString("game_name"));

        menuItem(activity, R.id.cmgame_sdk_item_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    private View shareRow(BaseH5GameActivity activity, int id) {
        activity.findViewById(R.id.cmgame_sdk_share_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's buttons get their listeners after it shows, so the helper waits for the
        // cancel button's listener before returning a row.
        Await.until(() -> sheet.findViewById(R.id.butn_cancel).hasOnClickListeners());
        return sheet.findViewById(id);
    }

    @Test
    public void shareTargetsSendTheGameLinkAndSharingOffHidesThem() throws Exception {
        BaseH5GameActivity activity = screen(game(GAME)).get();
        // Share rows and the activity class or package that each row's intent must target, in
        // matching order.
        int[] rows = {R.id.share_wechat_friend_ly, R.id.share_wechat_friend_circle_ly, R.id.share_qq_friend_ly, R.id.share_qzone_ly};
        String[] apps = {"com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareToTimeLineUI",
                "com.tencent.mobileqq", "com.qzone"};
        for (int i = 0; i < rows.length; i++) {
            shareRow(activity, rows[i]).performClick();
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // Some targets set a component and others only a package, so whichever is set is
            // compared.
            assertEquals(apps[i], sent.getComponent() != null ? sent.getComponent().getClassName() : sent.getPackage());
            // The shared text is the game URL with the share parameters appended after "?".
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(url(GAME) + "?app_id="));
        }
        // The last row's share is reported with media QZONE.
        Await.until(() -> report("gamemoneysdk_share_info", "media", "QZONE") != null);

        // a page URL with a query of its own takes the share's parameters after "&"
        GameInfoWrapper query = new Gson().fromJson("{info:{game_id:'game1q',name:'Q',h5_game:{h5_game_url:'"
                + url(GAME) + "?lang=en'}}}", GameInfoWrapper.class);
        // The game is saved in the store before its screen opens, and the info is also passed
        // directly.
        GameInfoStore.save(Collections.singletonList(query));
        shareRow(screen(query.getInfo()).get(), rows[0]).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(url(GAME) + "?lang=en&app_id="));

        // shareEnabled is a private static field, so reflection turns sharing off; finally turns
        // it back on so other tests still see the share rows.
        Field shareEnabled = AppConfig.class.getDeclaredField("shareEnabled");
        shareEnabled.setAccessible(true);
        shareEnabled.set(null, false);
        try {
            assertEquals(View.GONE, shareRow(activity, R.id.share_group).getVisibility());
        } finally {
            shareEnabled.set(null, true);
        }
    }

    @Test
    public void closingReportsPlayTimeExitInfoAndState() {
        CmGameSdk.setPlayTimeCallback((id, seconds) -> calls.add("time " + id + " " + seconds));
        CmGameSdk.setExitInfoCallback(info -> calls.add("exit " + info));
        List<Intent> states = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(""));
        ActivityController<BaseH5GameActivity> controller = screen(game(GAME));

        ((BaseH5GameActivity.GameJsInterface) page(controller.get()).getJavascriptInterface("cmgame"))
                .setExitInfo("{\"score\":7,\"level\":3}");
        // Advancing the clock 65 s between open and close makes the reported play time exactly 65.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        controller.pause().stop().destroy();
        // Idling the main looper runs the work posted during destroy before the callbacks and
        // broadcast are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Play time is reported before the exit info, and the exit info is the JSON the page set,
        // unchanged.
        assertEquals(Arrays.asList("time game1 65", "exit {\"score\":7,\"level\":3}"), calls);
        // The closing state broadcast carries the game id and name, the state exit and the same
        // 65-second play time.
        Intent state = states.get(0);
        assertEquals(GAME, state.getStringExtra("game_id"));
        assertEquals("Name game1", state.getStringExtra("game_name"));
        assertEquals("exit", state.getStringExtra("game_state"));
        assertEquals(65, state.getLongExtra("play_time", 0));
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void sslAndLoadErrorsAreReported() throws Exception {
        // The nohttp scheme fails the load. It is reported as a web error of type error and as a
        // game load with success "0".
        GameInfo bad = new Gson().fromJson("{game_id:'bad',name:'Bad',h5_game:{h5_game_url:'nohttp://bad'}}", GameInfo.class);
        BaseH5GameActivity activity = screen(bad).get();
        Await.until(() -> report("cmgame_web_error", "game_name", "Bad") != null);
        assertEquals("error", report("cmgame_web_error", "game_name", "Bad").getString("type"));
        assertEquals("0", report("cmgame_game_load", "game_id", "bad").getString("success"));

        boolean[] cancelled = {false};
        WebView web = activity.findViewById(R.id.cmgame_sdk_web_view);
        // The client cancels through the handler it gets and reports an ssl error with the
        // screen's current URL.
        new X5WebViewClient(activity, null).onReceivedSslError(web, () -> cancelled[0] = true, new SslError());
        assertTrue(cancelled[0]);
        Await.until(() -> report("cmgame_web_error", "type", "ssl") != null);
        assertEquals("nohttp://bad", report("cmgame_web_error", "type", "ssl").getString("url"));
    }

    @Test
    public void weixinLinkWithoutTheAppShowsADialog() {
        BaseH5GameActivity activity = screen(game(GAME)).get();
        // With activity checking on, starting an intent that no installed app handles throws, as
        // on a device without the app.
        shadowOf(app).checkActivities(true);
        WebView web = activity.findViewById(R.id.cmgame_sdk_web_view);

        // The client handles the link itself and shows the pay dialog instead of letting the web
        // view load it.
        assertTrue(new X5WebViewClient(activity, null).shouldOverrideUrlLoading(web, "weixin://wap/pay?x=1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.cmgame_sdk_pay_title), shadowOf(dialog).getTitle());
    }
}
