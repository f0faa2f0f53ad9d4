/*
 * Feeds a rank card from the description cached for the host and layout id. It sets the title,
 * collects the listed games from GameInfoStore and requests only the ids missing locally. When
 * every game is local, the view gets the list synchronously. Otherwise the loader's games are
 * appended to the local ones and posted to the view on the main thread, even when the loader
 * reports nothing.
 */
package com.cmcm.cmgame.cube.rankcard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.layout.CubeLayoutLoader;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.RankCardDescInfo;
import com.cmcm.cmgame.gamedata.card.CardDescCache;
import com.cmcm.cmgame.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RankCardPresenter extends CubePresenter<RankCardView> {

    private Handler handler = new Handler(Looper.getMainLooper());

    RankCardPresenter(RankCardView cube) {
        super(cube);
    }

    @Override
    public void bind(CubeLayoutInfo layoutInfo, int index) {
        RankCardDescInfo cardDesc = CardDescCache.getInstance().getDesc(
                getHostName(), layoutInfo.getId());
        if (cardDesc == null || CollectionUtils.isEmpty(cardDesc.getData())) {
            return;
        }

        getCube().setTitle(cardDesc.getTitle());

        List<String> data = cardDesc.getData();
        if (CollectionUtils.isNotEmpty(data)) {
            loadRank(data);
        }
    }

    /**
     * 加载关于游戏的排名数据
     */
    private void loadRank(List<String> data) {
        // Local games come in id order. Example: ids a, b, c with only a stored yields [a], and b
        // and c are fetched.
        final List<GameInfo> result = collectGames(data);

        List<String> toFetch = findMissingIds(data, result);

        if (toFetch.size() == 0) {
            // 不需要请求，直接填充数据
            getCube().setGames(result);
        } else {
            fetchMissingGames(result, toFetch);
        }
    }

    private List<String> findMissingIds(List<String> data, List<GameInfo> result) {
        // 只请求最新缺失的游戏
        List<String> toFetch = new ArrayList<>();
        for (String gameId : data) {

            boolean exists = false;
            // Each id is compared by game id against every collected game.
            for (GameInfo gameInfo : result) {
                if (TextUtils.equals(gameId, gameInfo.getGameId())) {
                    exists = true;
                }
            }

            // 本地不存在当前game id数据，需要从服务器请求
            if (!exists) {
                toFetch.add(gameId);
            }
        }
        return toFetch;
    }

    private List<GameInfo> collectGames(List<String> data) {
        List<GameInfo> result = new ArrayList<>();
        for (String gameId : data) {
            GameInfo game = GameInfoStore.getGameInfo(gameId);
            if (game != null) {
                result.add(game);
            }
        }
        return result;
    }

    /**
     * 请求缺失的游戏信息
     */
    private void fetchMissingGames(final List<GameInfo> result, final List<String> toFetch) {
        // Fetched games follow the local ones, so in the example above the view gets a first, then
        // the fetched games in the loader's order.
        CubeLayoutLoader.loadGameInfo(toFetch, new CubeLayoutLoader.GameInfoCallback() {
            @Override
            public void onSuccess(List<GameInfo> gameList) {
                if (CollectionUtils.isNotEmpty(gameList)) {
                    result.addAll(gameList);
                }

                postGames(result);
            }

            @Override
            public void onEmpty() {
                // An empty response still delivers the locally found games.
                postGames(result);
            }
        });
    }

    private void postGames(final List<GameInfo> result) {
        // Posted so setGames runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCube().setGames(result);
            }
        });
    }

}
