/*
 * Robolectric tests of the game list view as the host fragment drives it. start re-inits CmGameSdk
 * with a config holding the given feed and express ad ids, puts a fresh GameView in a new Activity
 * and calls loadList. Tests then wait until the server's layout fills the adapter with 8 items, or
 * 2 for the bundled default. card scrolls the list to find a card by its holder class, while
 * texts, text and row read names and find tappable rows within it. Callbacks and navigation
 * listeners are registered statically, so tearDown and finally blocks remove them.
 */
package com.cmcm.cmgame;

import com.cmcm.cmgame.cube.halfcard.HalfCardAdapter;
import com.cmcm.cmgame.cube.halfcard.HalfCardGroupInfo;
import com.cmcm.cmgame.cube.layout.CubeLayoutLoader;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatec.baoqu.GameSdkCallback;
import com.google.gson.Gson;
import com.cmcm.cmgame.navigation.NavigationListener;
import com.cmcm.cmgame.navigation.NavigationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Await;

/** The game list as the fragment starts it: SDK init, a GameView on screen, loadList(activity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameViewTest {
    private ActivityController<Activity> controller;
    private GameView view;

    private void start(String feedId, String expressId) {
        if (controller != null) {
            // Destroys the previous screen, so only the newest GameView is live when a test starts
            // again with other ad ids.
            controller.destroy();
        }
        CmGameConfig config = new CmGameConfig();
        config.setAppId("app1");
        config.setBaseUrl("https://sdk.example");
        CmGameConfig.AdIds ids = new CmGameConfig.AdIds();
        ids.setNativeFeedId(feedId);
        ids.setExpressFeedId(expressId);
        config.setAdIds(ids);
        // The SDK is re-initialised on every start, so changed ad ids take effect.
        CmGameSdk.init(RuntimeEnvironment.getApplication(), config, new GameSdkCallback(), false);
        controller = Robolectric.buildActivity(Activity.class).setup();
        view = new GameView(controller.get());
        controller.get().setContentView(view);
        // loadList starts the layout request, whose result arrives later, hence the waits that
        // follow.
        view.loadList(controller.get());
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The click and ready callbacks are set statically and would otherwise carry into the next
        // test.
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.removeGameListReadyCallback();
    }

    private void awaitServerLayout() {
        // The server's layout gives 8 items; the bundled default gives 2.
        Await.until(() -> view.getAdapter().getItemCount() == 8);
    }

    /** The card whose holder has this class name, scrolled on screen from the top. */
    private View card(String holder) {
        // Goes back to the top first, so each search runs from the first card down.
        view.scrollToPosition(0);
        View[] found = {null};
        // Await.until repeats the check: each miss scrolls 200 px further, and the next pass looks
        // at the newly attached children.
        Await.until(() -> {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                // Holders are matched by simple class name, such as OneThreeViewHolder.
                if (view.getChildViewHolder(child).getClass().getSimpleName().equals(holder)) {
                    found[0] = child;
                    return true;
                }
            }
            view.scrollBy(0, 200);
            return false;
        });
        return found[0];
    }

    /**
     * Collects the text of every TextView with this id, depth first in child order, so a card's
     * names come back in layout order.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private static TextView text(View root, String text) {
        List<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
        // the first match is returned, or null if there is none.
        root.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    @Test
    public void listShowsEveryCardTypeWithTheServersGamesThenCallsReadyOnce() {
        int[] ready = {0};
        // Counts ready callbacks, to check that it fires exactly once.
        CmGameSdk.setGameListReadyCallback(() -> ready[0]++);
        start("", "");
        awaitServerLayout();
        assertEquals(Arrays.asList("Block Puzzle", "Fruit Slice", "Jump Frog", "Star Match"),
                texts(card("OneThreeViewHolder"), R.id.cmgame_sdk_gameNameTv));
        // The tile's icon comes from the server through the host's image loader once on screen.
        Await.until(() -> ((ImageView) card("OneThreeViewHolder").findViewById(R.id.cmgame_sdk_gameIconIv))
                .getDrawable() instanceof BitmapDrawable);
        // The all-games section shows eight titles.
        assertEquals(8, texts(card("GameListSectionViewHolder"), R.id.game_title_tv).size());
        for (String holder : new String[]{"HalfCardGroupHolder", "RankCardViewHolder",
                "VideoGroupHolder", "FeedAdViewHolder", "CubeCardHolder"}) {
            assertNotNull(holder, card(holder));
        }
        // One ready call, though the list was bound and scrolled many times.
        assertEquals(1, ready[0]);
    }

    @Test
    public void serverDownShowsTheBundledDefault() {
        // The layout route answers 500 until it is reset in finally.
        StandInServer.fail("/operate/layout/config", 500);
        try {
            start("", "");
            Await.until(() -> ShadowLog.getLogsForTag("gamesdk_GameData").stream()
                    .anyMatch(log -> log.msg.startsWith("onRequestLayoutDataFailed")));
            // Two items, which are the bundled default's.
            Await.until(() -> view.getAdapter().getItemCount() == 2);
            assertEquals(Arrays.asList("Block Puzzle", "Fruit Slice", "Jump Frog", "Star Match"),
                    texts(card("OneThreeViewHolder"), R.id.cmgame_sdk_gameNameTv));
            // The bundled card has no Refresh action.
            assertNull(text(view, "Refresh"));
        } finally {
            // A code of 0 resets the route, so later tests get the server's layout again.
            StandInServer.fail("/operate/layout/config", 0);
            // the server's games again in the store, in place of the bundled ones
            CubeLayoutLoader.loadLayout("main", null);
            Await.until(() -> !GameInfoStore.getGameInfo("game2").getIconUrl().isEmpty());
        }
    }

    @Test
    public void refreshActionReloadsItsCardThroughTheNavigationRoute() {
        start("", "");
        awaitServerLayout();
        // Refresh reloads only this card, which then shows four other games.
        text(card("OneThreeViewHolder"), "Refresh").performClick();
        Await.until(() -> texts(card("OneThreeViewHolder"), R.id.cmgame_sdk_gameNameTv)
                .equals(Arrays.asList("Tower Stack", "Bubble Pop", "Maze Run", "Snake")));
    }

    @Test
    public void rankCardPutsTheTopThreeOnThePodiumAndTheRestInItsList() {
        List<String> started = new ArrayList<>();
        CmGameSdk.setGameClickCallback((name, id) -> started.add(name));
        start("", "");
        awaitServerLayout();
        View rank = card("RankCardViewHolder");
        // The podium holds ranks 1, 2 and 3, and the list below starts at rank 4.
        assertEquals("Top games", texts(rank, R.id.cmgame_sdk_rank_title_tv).get(0));
        assertEquals(Arrays.asList("Jump Frog", "Block Puzzle", "Tower Stack"), Arrays.asList(
                texts(rank, R.id.cmgame_sdk_rank_game_name_first).get(0),
                texts(rank, R.id.cmgame_sdk_rank_game_name_second).get(0),
                texts(rank, R.id.cmgame_sdk_rank_game_name_third).get(0)));
        assertEquals(Arrays.asList("Maze Run", "Fruit Slice", "Snake"),
                texts(rank, R.id.cmgame_sdk_rank_adapter_item_game_title_tv));
        assertEquals(Arrays.asList("4", "5", "6"), texts(rank, R.id.cmgame_sdk_rank_adapter_item_ranking_num));
        // Tapping the first podium item reports Jump Frog to the click callback.
        rank.findViewById(R.id.cmgame_sdk_rank_rl_first_item).performClick();
        assertEquals(Arrays.asList("Jump Frog"), started);
    }

    /** The row of this game in the card: the nearest view around its name that takes taps. */
    private static View row(View card, String game) {
        View row = text(card, game);
        // Walks up until a view has a click listener, since the name text itself may not take
        // taps.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aFastDoubleTapOnAnAllGamesOrRankRowStartsItsGameOnce() throws Exception {
        List<String> started = new ArrayList<>();
        CmGameSdk.setGameClickCallback((name, id) -> started.add(name));
        start("", "");
        awaitServerLayout();
        String first = texts(card("GameListSectionViewHolder"), R.id.game_title_tv).get(0);
        // Two taps in a row start the game only once.
        row(card("GameListSectionViewHolder"), first).performClick();
        row(card("GameListSectionViewHolder"), first).performClick();
        assertEquals(Arrays.asList(first), started);
        // Real time passes here, so the next taps fall outside the window in which repeats are
        // ignored.
        Thread.sleep(1100);
        row(card("RankCardViewHolder"), "Maze Run").performClick();
        row(card("RankCardViewHolder"), "Maze Run").performClick();
        assertEquals(Arrays.asList(first, "Maze Run"), started);
    }

    @Test
    public void halfAndVideoCardsKeepTheirRatiosAndOpenTheirTargets() {
        List<Uri> opened = new ArrayList<>();
        NavigationListener games = uri -> opened.add(uri);
        // Catches links with scheme cfgame and host game, so taps can be checked without opening a
        // game.
        NavigationRegistry.register("cfgame", "game", games);
        try {
            start("", "");
            awaitServerLayout();
            View half = card("HalfCardGroupHolder").findViewById(R.id.game_card_root);
            // A half card's height is half its width, within 1 px: a 400 px wide card is 200 px
            // high.
            assertEquals(half.getWidth() / 2f, half.getHeight(), 1);
            half.performClick();
            View video = card("VideoGroupHolder").findViewById(R.id.video_player_container);
            // The video's height is 9/16 of its width, within 1 px: 480 px wide gives 270 px.
            assertEquals(video.getWidth() * 9 / 16f, video.getHeight(), 1);
            ((View) video.getParent()).performClick();
            // The half card opened game5, then the video card's parent opened game7.
            assertEquals(Arrays.asList(Uri.parse("cfgame://game?game_id=game5"),
                    Uri.parse("cfgame://game?game_id=game7")), opened);

            // an untitled item takes no taps, though its holder showed a titled one
            RecyclerView halves = card("HalfCardGroupHolder").findViewById(R.id.cmgame_sdk_item_recyclerview);
            ((HalfCardAdapter) halves.getAdapter()).setItems(Arrays.asList(new Gson().fromJson(
                    "{target:'cfgame://game?game_id=game6'}", HalfCardGroupInfo.HalfCardItem.class)));
            // Waits until the one new child is laid out, so the tap hits the rebound holder.
            Await.until(() -> halves.getChildCount() == 1 && !halves.isLayoutRequested());
            halves.getChildAt(0).performClick();
            // Still two links: the untitled item's tap opened nothing.
            assertEquals(2, opened.size());
        } finally {
            // Unregistered even when an assertion fails, so the listener does not outlive this
            // test.
            NavigationRegistry.unregister(games);
        }
    }

    @Test
    public void adCellsShowTheConfiguredAdOrCollapse() {
        start("", "");
        awaitServerLayout();
        View cell = card("FeedAdViewHolder").findViewById(R.id.cmgame_sdk_content_layout);
        // With no ad ids the cell collapses: it is GONE and has a height of 0.
        assertEquals(View.GONE, cell.getVisibility());
        assertEquals(0, cell.getLayoutParams().height);

        start("feed1", "");
        awaitServerLayout();
        Await.until(() -> card("FeedAdViewHolder").findViewById(R.id.cmgame_sdk_content_layout).isShown());
        // The ad's title contains the configured feed id.
        assertTrue(texts(card("FeedAdViewHolder"), R.id.cmgame_sdk_ad_title).get(0).contains("feed1"));

        // a video ad has no images and still shows
        start("video1", "");
        awaitServerLayout();
        Await.until(() -> card("FeedAdViewHolder").findViewById(R.id.cmgame_sdk_content_layout).isShown());

        // With only an express id set, the cell shows a view whose text contains express1.
        start("", "express1");
        awaitServerLayout();
        Await.until(() -> text(card("FeedAdViewHolder"), "express1") != null);
        assertTrue(card("FeedAdViewHolder").findViewById(R.id.cmgame_sdk_content_layout).isShown());
    }
}
