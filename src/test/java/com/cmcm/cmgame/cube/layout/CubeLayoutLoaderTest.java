/*
 * Tests CubeLayoutLoader's layout, card-part and game-info requests against the local test server,
 * with the SDK initialised and the in-memory order version zeroed. Every callback appends an
 * Object[] to one thread-safe list. Slot 0 holds the list, the error, the games or "empty"; slot 1
 * holds fromCache where there is one. awaitResults polls until that many results have arrived.
 * Server failures are switched on per path and off again in finally blocks, so each test leaves
 * the server answering normally.
 */
package com.cmcm.cmgame.cube.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.LayoutViewConfig;
import com.cmcm.cmgame.gamedata.CmGameConfig;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LayoutRoutes;
import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class CubeLayoutLoaderTest {
    /** Each callback: the layout list (or the error, or the games) and fromCache. */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    /**
     * A card description at cursor "0" with rule "next". The part refresh test expects the cursor
     * to move to "1" and the next four games.
     */
    private final GameCardDescInfo desc = new Gson().fromJson(
            "{\"cursor\":\"0\",\"action\":{\"rule\":\"next\"}}", GameCardDescInfo.class);

    @Before
    public void setUp() throws Exception {
        // A null image loader, since these tests load no images.
        CmGameSdk.init(RuntimeEnvironment.getApplication(), new CmGameConfig(), null, false);
        // a fresh process holds no order version in memory
        Field version = CubeLayoutLoader.class.getDeclaredField("orderVersion");
        version.setAccessible(true);
        version.setInt(null, 0);
    }

    @Test
    public void networkThenCacheFirst() {
        // A plain load answers once, from the network, so fromCache is false.
        CubeLayoutLoader.loadLayout("main", layoutCallback());
        awaitResults(1);
        assertEquals(false, results.get(0)[1]);
        List<String> views = new ArrayList<>();
        for (CubeLayoutInfo card : layout(0)) {
            views.add(card.getView());
        }
        // The network layout must include a card of every view type in LayoutViewConfig.views.
        assertTrue(views.containsAll(Arrays.asList(LayoutViewConfig.views)));
        // Loading the layout also fills the game store, and the H5 URL is based on the server's
        // start address.
        assertEquals(StandInServer.start() + "/games/game1/index.html",
                GameInfoStore.getGameInfo("game1").getH5Game().getH5_game_url());

        // the cache is written after the callback returns
        Await.until(() -> new java.io.File(AppConfig.getCachePath(), "layout_main.cache").exists());
        results.clear();
        // With the cache file written, loading with the cache gives two answers: first the cached
        // layout (fromCache true, same card count), then the network one (false).
        CubeLayoutLoader.loadLayoutWithCache("main", layoutCallback(), true);
        awaitResults(2);
        assertEquals(true, results.get(0)[1]);
        assertEquals(views.size(), layout(0).size());
        assertEquals(false, results.get(1)[1]);
    }

    @Test
    public void bundledDefaultForMainWhenServerFails() {
        // When the layout server answers 500, the main scene falls back to a bundled layout. It is
        // reported as fromCache true, and its first card is onethree_1.
        StandInServer.fail("/operate/layout/config", 500);
        try {
            CubeLayoutLoader.loadLayout("main", layoutCallback());
            awaitResults(1);
            assertEquals(true, results.get(0)[1]);
            assertEquals("onethree_1", layout(0).get(0).getId());
            // other scenes get the error
            CubeLayoutLoader.loadLayout("other", layoutCallback());
            awaitResults(2);
            assertTrue(results.get(1)[0] instanceof Throwable);
        } finally {
            StandInServer.fail("/operate/layout/config", 0);
            // the server's games again in the store, in place of the bundled ones
            CubeLayoutLoader.loadLayout("main", null);
            Await.until(() -> !GameInfoStore.getGameInfo("game2").getIconUrl().isEmpty());
        }
    }

    @Test
    public void partRefreshBringsTheCardsNextGames() {
        CubeLayoutLoader.loadLayoutPart("main", "one_three", "onethree_1", desc, partCallback());
        awaitResults(1);
        GameCardDescInfo refreshed = layout(0).get(0).getDesc(GameCardDescInfo.class);
        // Refreshing card onethree_1 from cursor 0 returns the next four games and moves the
        // cursor to "1".
        assertEquals(Arrays.asList("game5", "game6", "game7", "game8"), refreshed.getData());
        assertEquals("1", refreshed.getCursor());
    }

    @Test
    public void gameInfoForMissingIds() {
        // Both ids are answered from the server, and game7's info is kept in the store under its
        // name.
        CubeLayoutLoader.loadGameInfo(Arrays.asList("game2", "game7"), gameCallback());
        awaitResults(1);
        assertEquals(2, ((List<?>) results.get(0)[0]).size());
        assertEquals("Maze Run", GameInfoStore.getGameInfo("game7").getName());

        // the store answers what it holds and asks the server for the rest
        GameInfoStore.load(Arrays.asList("game7", "nosuch"),
                gameList -> results.add(new Object[]{gameList, null}));
        awaitResults(2);
        assertEquals("game7", ((List<GameInfo>) results.get(1)[0]).get(0).getGameId());
        assertEquals(1, ((List<?>) results.get(1)[0]).size());
    }

    @Test
    public void errorPaths() {
        // Both requests run together, so their errors may arrive in either order; containsAll
        // checks the messages without order. The unknown scene fails the request, and the unknown
        // card gives invalid data.
        CubeLayoutLoader.loadLayout("nosuch", layoutCallback());
        CubeLayoutLoader.loadLayoutPart("main", "one_three", "nosuch", desc, partCallback());
        awaitResults(2);
        List<String> messages = new ArrayList<>();
        for (Object[] r : results) {
            messages.add(((Throwable) r[0]).getMessage());
        }
        assertTrue(messages.containsAll(Arrays.asList("The request was failed.", "The data was invalid.")));
        results.clear();
        // A game list with no known ids ends in onEmpty, not in an error.
        CubeLayoutLoader.loadGameInfo(Arrays.asList("nosuch"), gameCallback());
        awaitResults(1);
        assertEquals("empty", results.get(0)[0]);

        results.clear();
        // A 204 on the part path gives "Response was empty.", and a 500 on the games path still
        // ends in onEmpty, like an unknown id.
        StandInServer.fail("/operate/layout/config/part", 204);
        StandInServer.fail("/operate/layout/games", 500);
        try {
            CubeLayoutLoader.loadLayoutPart("main", "one_three", "onethree_1", desc, partCallback());
            awaitResults(1);
            assertEquals("Response was empty.", ((Throwable) results.get(0)[0]).getMessage());
            CubeLayoutLoader.loadGameInfo(Arrays.asList("game1"), gameCallback());
            awaitResults(2);
            assertEquals("empty", results.get(1)[0]);
        } finally {
            StandInServer.fail("/operate/layout/config/part", 0);
            StandInServer.fail("/operate/layout/games", 0);
        }
    }

    @Test
    public void orderVersionSentAndSaved() throws Exception {
        // The stored version 7 is sent with the games request. The response saves 3 in its place,
        // and the next layout request sends that 3.
        PreferenceUtils.putInt("sp_sdk_cube_order_version", 7);
        CubeLayoutLoader.loadGameInfo(Arrays.asList("game1"), gameCallback());
        awaitResults(1);
        assertEquals(7, sentOrderVersion("/operate/layout/games"));
        assertEquals(3, PreferenceUtils.getInt("sp_sdk_cube_order_version", 0));

        CubeLayoutLoader.loadLayout("main", layoutCallback());
        awaitResults(2);
        assertEquals(3, sentOrderVersion("/operate/layout/config"));
    }

    private int sentOrderVersion(String path) throws Exception {
        // Reads the body of the last request to the path as JSON and returns the order_version it
        // carried.
        return new JSONObject(LayoutRoutes.lastRequest(path)).getInt("order_version");
    }

    @SuppressWarnings("unchecked")
    private List<CubeLayoutInfo> layout(int i) {
        return (List<CubeLayoutInfo>) results.get(i)[0];
    }

    /**
     * Callbacks arrive on other threads, which is why results is a CopyOnWriteArrayList and is
     * polled rather than read at once.
     */
    private void awaitResults(int n) {
        Await.until(() -> results.size() >= n);
    }

    /**
     * Records the layout list and fromCache on success, or the error with a null second slot.
     */
    private CubeLayoutLoader.LayoutCallback layoutCallback() {
        return new CubeLayoutLoader.LayoutCallback() {
            @Override
            public void onSuccess(List<CubeLayoutInfo> list, boolean fromCache) {
                results.add(new Object[]{list, fromCache});
            }

            @Override
            public void onError(Throwable t) {
                results.add(new Object[]{t, null});
            }
        };
    }

    private CubeLayoutLoader.LayoutPartCallback partCallback() {
        return new CubeLayoutLoader.LayoutPartCallback() {
            @Override
            public void onSuccess(List<CubeLayoutInfo> list) {
                results.add(new Object[]{list, null});
            }

            @Override
            public void onError(Throwable t) {
                results.add(new Object[]{t, null});
            }
        };
    }

    private CubeLayoutLoader.GameInfoCallback gameCallback() {
        return new CubeLayoutLoader.GameInfoCallback() {
            @Override
            public void onSuccess(List<GameInfo> gameInfoList) {
                results.add(new Object[]{gameInfoList, null});
            }

            @Override
            public void onEmpty() {
                results.add(new Object[]{"empty", null});
            }
        };
    }
}
