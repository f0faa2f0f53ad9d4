/*
 * Drives a card that shows a title bar with an optional text or icon action above a list of games.
 * Its data comes from the card description cached for the host and view id. bind loads that
 * description and renders the title and action. It then collects the listed games from
 * GameInfoStore and fetches only the ids missing locally, posting fetched results to the view on
 * the main thread. bind also registers a refresh_card navigation listener; a matching refresh
 * reloads the layout part, stores it in CardLayoutCache and re-runs loadCard with the first
 * returned layout. onRecycle removes that listener.
 */
package com.cmcm.cmgame.cube.onethree;

import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.cube.layout.CubeLayoutLoader;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.card.CardDescCache;
import com.cmcm.cmgame.gamedata.card.CardLayoutCache;
import com.cmcm.cmgame.navigation.NavigationListener;
import com.cmcm.cmgame.navigation.NavigationRegistry;
import com.cmcm.cmgame.navigation.Navigator;
import com.cmcm.cmgame.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OneThreeCardPresenter extends CubePresenter<OneThreeCardView> {

    /**
     * Last layout passed to loadCard. refreshData does nothing while it is null, and the refresh
     * listener matches incoming view_id values against its id.
     */
    private CubeLayoutInfo mLayoutInfo;
    /**
     * Last description that was found. It is kept when a later lookup finds none, sent with the
     * refresh request and used to place refreshed layouts.
     */
    private GameCardDescInfo cardDesc;

    /**
     * Main-looper handler that moves asynchronous loader results and refreshed layouts onto the UI
     * thread before they reach the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public OneThreeCardPresenter(OneThreeCardView cube) {
        super(cube);
    }

    /**
     * CARD 的数据绑定，并注册刷新监听
     *
     * @param layoutInfo 待绑定的布局信息
     */
    @Override
    public void bind(CubeLayoutInfo layoutInfo, int index) {
        // Loading first means mLayoutInfo is already set when the refresh listener starts matching
        // ids against it.
        loadCard(layoutInfo);
        registerRefresh();
    }

    /**
     * 加载卡片
     *
     * @param layoutInfo Cube 位置信息
     */
    private void loadCard(CubeLayoutInfo layoutInfo) {
        // Stored before the description lookup, so this card can still be refreshed even when no
        // description is cached yet.
        mLayoutInfo = layoutInfo;

        // 使用 Cube_view_id 获取卡片信息
        String viewId = layoutInfo.getId();
        GameCardDescInfo cardDesc = CardDescCache.getInstance().getDesc(getHostName(), viewId);
        // Without a cached description nothing is rendered, and the previously stored cardDesc
        // stays in place.
        if (cardDesc == null) {
            return;
        }
        this.cardDesc = cardDesc;

        renderCard(cardDesc);

        // 加载游戏数据
        if (!CollectionUtils.isNotEmpty(cardDesc.getData())) {
            return;
        }
        loadGames(cardDesc);
    }

    /**
     * 渲染卡片布局
     */
    private void renderCard(GameCardDescInfo cardDesc) {
        if (cardDesc == null) {
            getCube().hideTitle();
            return;
        }

        // 判断标题数据是否有效，如果标题为空并且Action也无效则隐藏标题栏
        String title = cardDesc.getTitle();
        // Example: an empty title with action type "text" and non-empty text keeps the bar;
        // showTitle then sets nothing and only the text action appears. A missing action, another
        // type, or an empty text or icon hides the bar.
        if (TextUtils.isEmpty(title)) {
            GameCardDescInfo.ActionInfo action = cardDesc.getAction();
            if (action == null) {
                getCube().hideTitle();
                return;
            }

            String type = action.getType();
            if (!"text".equals(type) && !"icon".equals(type)) {
                getCube().hideTitle();
                return;
            }

            // action无效
            if (TextUtils.equals(type, "text") && TextUtils.isEmpty(action.getText())) {
                getCube().hideTitle();
                return;
            }

            if (TextUtils.equals(type, "icon") && TextUtils.isEmpty(action.getIcon())) {
                getCube().hideTitle();
                return;
            }
        }

        // Reached when the title is non-empty, whatever the action holds, or when the action alone
        // is usable.
        showTitle(cardDesc);
        showAction(cardDesc);
    }

    /**
     * 加载游戏数据
     */
    private void loadGames(final GameCardDescInfo cardDesc) {
        List<String> data = cardDesc.getData();
        // Games found in GameInfoStore are collected in id order, and only the rest are requested.
        // Example: ids a, b, c with only b stored yields [b] and fetches a and c.
        final List<GameInfo> result = collectGames(cardDesc, data);

        List<String> toFetch = findMissingIds(data, result);
        // Everything was local, so the view is updated directly on the calling thread without
        // going through the handler.
        if (toFetch.size() == 0) {
            // 不需要请求，直接填充数据
            getCube().setGames(result);
        } else {
            fetchMissingGames(result, toFetch);
        }
    }

    /**
     * 加载标题
     */
    private void showTitle(GameCardDescInfo cardDesc) {
        String title = cardDesc.getTitle();
        if (!TextUtils.isEmpty(title)) {
            getCube().setTitle(title);
        }
    }

    /**
     * 加载Action
     */
    private void showAction(GameCardDescInfo cardDesc) {
        GameCardDescInfo.ActionInfo action = cardDesc.getAction();
        if (action == null) {
            // 无 action 数据
            return;
        }
        String target = action.getTarget();
        // An action whose target fails Navigator.isValidTarget is never shown, even when the title
        // bar stays visible.
        if (!Navigator.isValidTarget(target)) {
            return;
        }
        Uri actionUri = Uri.parse(target);
        if (TextUtils.equals(action.getType(), "text")) {
            String actionText = action.getText();
            if (!TextUtils.isEmpty(actionText)) {
                getCube().showTextAction(actionText, actionUri);
            }
        } else if (TextUtils.equals(action.getType(), "icon")) {
            String icon = action.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                getCube().showIconAction(icon, actionUri);
            }
        }
    }

    /**
     * 请求缺失的游戏信息
     */
    private void fetchMissingGames(final List<GameInfo> result, final List<String> toFetch) {
        // Fetched games are appended after the local ones, so in the example above the view gets b
        // first, then the fetched games in the loader's order.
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
                // On an empty response the card still shows the games that were found locally.
                postGames(result);

                Logger.warn("OneThreeCardPresenter", "requestGameInfo onFailed");
            }
        });
    }

    private void postGames(final List<GameInfo> result) {
        // Posted to the main looper so setGames runs on the UI thread, whichever thread the loader
        // calls back on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCube().setGames(result);
            }
        });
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

    private List<GameInfo> collectGames(GameCardDescInfo cardDesc, List<String> data) {
        List<GameInfo> result = new ArrayList<>();
        for (String gameId : data) {
            GameInfo game = GameInfoStore.getGameInfo(gameId);
            // The description's position for this id is set on the game before the game is added.
            Point point = cardDesc.getGamePoint(gameId);

            if (game != null) {
                game.setPoint(point);
                result.add(game);
            }
        }
        return result;
    }

    private void refreshData() {
        if (mLayoutInfo == null) {
            return;
        }

        final String hostName = getHostName();
        // Requests a fresh layout part for this card's view and id, passing the current
        // description. Errors are ignored, so the card keeps its current content.
        CubeLayoutLoader.loadLayoutPart(hostName, mLayoutInfo.getView(), mLayoutInfo.getId(), cardDesc,
                new CubeLayoutLoader.LayoutPartCallback() {
                    @Override
                    public void onSuccess(List<CubeLayoutInfo> layoutList) {
                        onLayoutsLoaded(hostName, layoutList);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                });
    }

    private void onLayoutsLoaded(String hostName, List<CubeLayoutInfo> layoutList) {
        if (CollectionUtils.isEmpty(layoutList)) {
            return;
        }

        // A card refreshed before it had a description has no first game to place it by.
        List<String> gameIds = cardDesc != null ? cardDesc.getData() : null;
        // These defaults are used when there is no description, no ids, or no position for the
        // first id.
        int row = 0;
        int column = 0;
        if (CollectionUtils.isNotEmpty(gameIds)) {
            String firstGameId = gameIds.get(0);
            Point point = cardDesc.getGamePoint(firstGameId);
            // Example: a first game at point (2, 3) writes the refreshed layouts at (1, 2).
            // Without a point the write goes to (-1, -1).
            if (point != null) {
                row = point.x;
                column = point.y;
            }
        }
        // 以第一个游戏的位置各减一作为写入位置
        CardLayoutCache.put(row - 1, column - 1, hostName, layoutList, null);

        // Only the first returned layout is bound again. The call is posted to the main thread
        // because loadCard ends in view calls.
        final CubeLayoutInfo first = layoutList.get(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadCard(first);
            }
        });
    }

    private void registerRefresh() {
        // Listens for cfaction navigations with the refresh_card path. Every bind registers the
        // same listener instance.
        NavigationRegistry.register("cfaction", "refresh_card", refreshListener);
    }

    private void unregisterRefresh() {
        NavigationRegistry.unregister(refreshListener);
    }

    private NavigationListener refreshListener = new NavigationListener() {
        @Override
        public boolean onNavigate(Uri uri) {
            // A refresh applies only when the scene parameter equals the host name and view_id
            // equals this card's id. Returning false reports the navigation as not handled here.
            if (!TextUtils.equals(uri.getQueryParameter("scene"), getHostName())) {
                return false;
            }

            if (!TextUtils.equals(uri.getQueryParameter("view_id"), mLayoutInfo.getId())) {
                return false;
            }

            if (!getCube().isVisibleEnough()) {
                // 可见区域太小，不做刷新操作
                return false;
            }

            // Returns true as soon as the reload starts, before any layout arrives.
            refreshData();
            return true;
        }
    };

    @Override
    public void onRecycle() {
        // Without this, a recycled card would keep answering refresh_card navigations.
        unregisterRefresh();
    }

}
