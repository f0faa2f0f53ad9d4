package com.cmcm.cmgame.utils;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.activity.BaseH5GameActivity;
import com.cmcm.cmgame.GameClickCallback;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.navigation.NavigationListener;
import com.cmcm.cmgame.navigation.NavigationRegistry;
import com.cmcm.cmgame.report.HomeReporter;
import com.talrabex.report.sdk.core.GameSdk;

import java.util.Collections;
import java.util.List;

/** Starts a game tapped in the SDK's lists and dialogs: reports it, tells the host, opens it. */
public class GameClickHandler {
    private static final long FAST_CLICK_MS = 1000;
    private static final String KEY_LAST_CLICK = "key_last_game_click";

    /** Starts the game of a cfgame://game?game_id=… target, once its info is loaded. */
    private static final NavigationListener GAME_ROUTE = new NavigationListener() {
        @Override
        public boolean onNavigate(Uri uri) {
            String gameId = uri.getQueryParameter("game_id");
            if (TextUtils.isEmpty(gameId)) {
                // Declines a target without a game_id.
                return false;
            }
            GameInfoStore.load(Collections.singletonList(gameId), new GameInfoStore.LoadCallback() {
                @Override
                public void onGameInfoLoaded(List<GameInfo> gameList) {
                    if (!gameList.isEmpty()) {
                        // Only the first game returned is started; an empty list starts nothing.
                        startGame(gameList.get(0), null);
                    }
                }
            });
            // Returns true at once; the game starts later, when the info arrives.
            return true;
        }
    };

    /** Called at SDK init; a second init keeps one registration. */
    public static void registerGameRoute() {
        // Unregistering first keeps a repeated call from registering the listener twice.
        NavigationRegistry.unregister(GAME_ROUTE);
        NavigationRegistry.register("cfgame", "game", GAME_ROUTE);
    }

    /** True when this click comes within a second of the last one; every call counts as a click. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        long last = PreferenceUtils.getLong(KEY_LAST_CLICK, 0);
        // The stamp is stored before the check, so taps 600 ms apart keep counting as fast: last
        // 10,000 and now 10,600 give 600 < 1000, so true.
        PreferenceUtils.putLong(KEY_LAST_CLICK, now);
        return now - last < FAST_CLICK_MS;
    }

    /** params says where the game was tapped; null where the caller has no place to give. */
    public static void startGame(GameInfo info, HomeReporter.ReportParams params) {
        ContentValues values = new ContentValues();
        values.put("game_id", info.getGameId());
        values.put("game_name", info.getName());
        // Without params the page fields are empty and position is 0.
        values.put("page_type", params != null ? params.pageType : "");
        values.put("section_name", params != null ? params.sectionName : "");
        values.put("position", params != null ? params.position : 0);
        GameSdk.report("cmgame_game_start", values, false);

        GameClickCallback callback = CmGameSdk.getGameClickCallback();
        if (callback != null) {
            callback.onGameClick(info.getName(), info.getGameId());
        }
        // Opened with the context given at init, not with a caller's activity.
        BaseH5GameActivity.start(AppConfig.getContext(), info);
    }

    /** Drops a tap that comes too fast after the last, as the callers of startGame do first. */
    public static void handle(GameInfo info, HomeReporter.ReportParams params) {
        if (!isFastClick()) {
            startGame(info, params);
        }
    }
}
