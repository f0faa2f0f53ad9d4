/*
 * Process-wide cache of games keyed by game id. save fills it from response wrappers. getGameInfo
 * hands out clones, so per-card state never touches the cached object. load answers a list of ids
 * from the cache first, asks CubeLayoutLoader only for the misses, and always calls back on the
 * main thread.
 */
package com.cmcm.cmgame.gamedata;

import android.os.Handler;
import android.os.Looper;

import com.cmcm.cmgame.cube.layout.CubeLayoutLoader;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The games the layout and game-info answers brought, by game id, for the process. */
public class GameInfoStore {
    /**
     * ConcurrentHashMap, so saves and reads on different threads need no lock; nothing here ever
     * removes an entry.
     */
    private static final Map<String, GameInfo> games = new ConcurrentHashMap<>();

    public interface LoadCallback {
        void onGameInfoLoaded(List<GameInfo> gameList);
    }

    /** A later game with the same id replaces the earlier one; null lists and entries are skipped. */
    public static void save(List<GameInfoWrapper> wrappers) {
        if (wrappers == null) {
            return;
        }
        for (GameInfoWrapper wrapper : wrappers) {
            GameInfo info = wrapper == null ? null : wrapper.getInfo();
            // ConcurrentHashMap rejects null keys, so games without an id are skipped here instead
            // of throwing.
            if (info != null && info.getGameId() != null) {
                games.put(info.getGameId(), info);
            }
        }
    }

    /** A copy of the stored game, so callers may set its point; null when unknown. */
    public static GameInfo getGameInfo(String gameId) {
        GameInfo info = gameId == null ? null : games.get(gameId);
        // The clone keeps setPoint and the report flag on the result from changing the stored
        // game.
        return info == null ? null : info.clone();
    }

    /**
     * The stored games of ids, then those the server sends for the ids not stored, on the main
     * thread. The server's failure leaves the stored ones.
     */
    public static void load(List<String> ids, final LoadCallback callback) {
        // Order of the answer: cached games in the order of ids, then server games in the order
        // received; for ids [a, b, c] with only b cached, it is b first, then a and c as sent.
        final List<GameInfo> result = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // ids itself must be non-null; a null id finds nothing and is counted as missing.
        for (String id : ids) {
            GameInfo info = getGameInfo(id);
            if (info != null) {
                result.add(info);
            } else {
                missing.add(id);
            }
        }
        // When every id is cached, no request is made, but the answer still goes through the
        // main-thread post.
        if (missing.isEmpty()) {
            deliver(callback, result);
            return;
        }
        // Only the misses are requested: a and c in the example above.
        CubeLayoutLoader.loadGameInfo(missing, new CubeLayoutLoader.GameInfoCallback() {
            @Override
            public void onSuccess(List<GameInfo> gameInfoList) {
                result.addAll(gameInfoList);
                deliver(callback, result);
            }

            @Override
            public void onEmpty() {
                // On an empty server answer, only the cached part is delivered.
                deliver(callback, result);
            }
        });
    }

    private static void deliver(final LoadCallback callback, final List<GameInfo> result) {
        // Posting even from the main thread makes delivery always asynchronous, so the callback
        // never runs before load returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onGameInfoLoaded(result);
            }
        });
    }
}
