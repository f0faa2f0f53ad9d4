/*
 * Shows the "main" layout as a vertical RecyclerView of cards. loadList asks for the popup config
 * and the layout; each layout that arrives goes through show, which saves the card descriptions,
 * sets the ad load size and hands the cards to CardAdapter, and the adapter picks a renderer by
 * each card's view type. Every renderer shares one CubeCallback for the scene. Scroll steps and
 * layout passes notify ObserverHub, scroll-state changes go to CubeViewManager, and the first
 * layout that has cards reports list-ready to the host. Detaching destroys both feed-ad managers'
 * ads.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cmcm.cmgame.common.cubeview.BaseItemRenderer;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.common.view.cubeview.CubeViewManager;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.ad.FeedAdRenderer;
import com.cmcm.cmgame.cube.halfcard.HalfCardGroupRenderer;
import com.cmcm.cmgame.cube.holder.CubeCardRenderer;
import com.cmcm.cmgame.cube.layout.CubeLayoutLoader;
import com.cmcm.cmgame.cube.list.GameListSectionRenderer;
import com.cmcm.cmgame.cube.onethree.OneThreeRenderer;
import com.cmcm.cmgame.cube.rankcard.RankCardRenderer;
import com.cmcm.cmgame.cube.video.VideoGroupRenderer;
import com.cmcm.cmgame.feedad.GameListExpressAdManager;
import com.cmcm.cmgame.feedad.GameListFeedAdManager;
import com.cmcm.cmgame.gamedata.HostAdConfig;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.CardDescCache;
import com.cmcm.cmgame.gamedata.card.ViewCardDesc;
import com.cmcm.cmgame.magicdialog.PopupManager;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;
import com.cmcm.cmgame.observer.ObserverHub;
import com.cmcm.cmgame.utils.MainThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The game list: the cards of the "main" layout, one holder per card view. Scrolling and layout
 * tell the cards (ObserverHub, CubeViewManager) so they report and load what came on screen.
 */
public class GameView extends RecyclerView {

    private static final String TAG = "gamesdk_GameView";
    /**
     * The scene of the layout, also the tag its card descriptions are kept under and the scene of
     * the magic popups shown when the list opens.
     */
    private static final String SCENE = "main";

    /**
     * One callback for the "main" scene, shared by every renderer the adapter creates.
     */
    private final CubeCallback host = new CubeCallback(SCENE);
    private final CardAdapter adapter = new CardAdapter();
    /**
     * Set by the first layout pass that has cards, so the host's list-ready callback fires at most
     * once per GameView instance.
     */
    private boolean readyReported;

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        // Scroll-state changes (idle, dragging, settling) go to CubeViewManager, and every scroll
        // step tells the ObserverHub listeners.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                CubeViewManager.getInstance().notifyStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ObserverHub.getInstance().notifyListeners();
            }
        });
    }

    /**
     * Loads the list: the cached layout (or the bundled one) at once, then the server's.
     */
    public void loadList(final Activity activity) {
        // The list's popup once the popup config is there (a failed fetch keeps the earlier one).
        PopupManager.getInstance().fetchPopConfig(new PopupManager.PopupFetchCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                PopupManager.getInstance().showMagicDialogAsync(activity, SCENE);
            }

            @Override
            public void onError(String errorMsg) {
                PopupManager.getInstance().showMagicDialogAsync(activity, SCENE);
            }
        });
        // The success callback can run more than once, for the cached layout and then the
        // server's, so show replaces the whole list each time.
        CubeLayoutLoader.loadLayoutWithCache(SCENE, new CubeLayoutLoader.LayoutCallback() {
            @Override
            public void onSuccess(final List<CubeLayoutInfo> cards, boolean fromCache) {
                // Posted to the main thread because the adapter's data and its
                // notifyDataSetChanged must change there, and the callback's thread is not fixed.
                MainThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        show(cards);
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                // On error the list keeps whatever show last set, and nothing is retried here.
                Logger.error(TAG, "no layout to show", t);
            }
        }, true);
    }

    private void show(List<CubeLayoutInfo> cards) {
        // The scene's old group is dropped first, so descriptions from an earlier layout are not
        // kept next to the new ones.
        CardDescCache.getInstance().removeGroup(SCENE);
        ViewCardDesc.saveAll(SCENE, cards);
        // Counts the cards whose view type is the ad type. For example, five cards with two ad
        // cards set a load size of 2.
        int adCells = 0;
        for (CubeLayoutInfo card : cards) {
            if (ViewCardDesc.of(card.getView()).getViewType() == ViewCardDesc.TYPE_AD) {
                adCells++;
            }
        }
        // The ad cells show express ads when an express id is set, else native feed ads.
        if (adCells > 0) {
            // With no ad cells, neither manager's load size is touched, so it keeps any earlier
            // value.
            if (TextUtils.isEmpty(HostAdConfig.getExpressFeedAdId())) {
                GameListFeedAdManager.getInstance().setNeedLoadSize(adCells);
            } else {
                GameListExpressAdManager.getInstance().setNeedLoadSize(adCells);
            }
        }
        // Done last. notifyDataSetChanged makes RecyclerView rebind every visible card with the
        // types saved above.
        adapter.setCards(cards);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Observers are told after every layout pass as well, which covers cards that appear
        // without a scroll, such as the first fill or a data change.
        ObserverHub.getInstance().notifyListeners();
        // getItemCount stays 0 until show has run, so the ready report waits for real cards, and a
        // layout with no cards never reports it.
        if (!readyReported && adapter.getItemCount() > 0) {
            readyReported = true;
            // The flag is set even when no callback is registered, so a callback set later is
            // never called for this view.
            GameListReadyCallback callback = CmGameSdk.getGameListReadyCallback();
            if (callback != null) {
                callback.onGameListReady();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both managers' ads are destroyed, whichever one show gave a load size to.
        GameListFeedAdManager.getInstance().destroyAd();
        GameListExpressAdManager.getInstance().destroyAd();
    }

    /** Hands each card to the renderer of its view type. */
    private class CardAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The adapter's own copy of the layout; setCards replaces it whole.
         */
        private final List<CubeLayoutInfo> cards = new ArrayList<>();
        /**
         * One renderer per view type. The same renderer creates, binds and releases the holders of
         * its type.
         */
        private final SparseArray<BaseItemRenderer<CubeLayoutInfo, ViewHolder>> renderers = new SparseArray<>();

        /**
         * Every view type that ViewCardDesc can return for a card needs an entry here, because
         * creating, binding and recycling look the renderer up by type alone.
         */
        CardAdapter() {
            add(ViewCardDesc.TYPE_ONE_THREE, new OneThreeRenderer(host));
            add(ViewCardDesc.TYPE_GAME_LIST, new GameListSectionRenderer(host));
            add(ViewCardDesc.TYPE_RANK_CARD, new RankCardRenderer(host));
            add(ViewCardDesc.TYPE_HALF_CARD, new HalfCardGroupRenderer(host));
            add(ViewCardDesc.TYPE_VIDEO, new VideoGroupRenderer(host));
            add(ViewCardDesc.TYPE_AD, new FeedAdRenderer(host));
            add(ViewCardDesc.TYPE_CUBE_CARD, new CubeCardRenderer(host));
        }

        /**
         * Takes the raw type so each concrete renderer fits the generic map; the put is unchecked,
         * hence the annotation.
         */
        @SuppressWarnings("unchecked")
        private void add(int viewType, BaseItemRenderer renderer) {
            renderers.put(viewType, renderer);
        }

        void setCards(List<CubeLayoutInfo> list) {
            // The given list is copied, so later changes to the caller's list do not reach the
            // adapter.
            cards.clear();
            cards.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the card's view description. For example, an ad card gives
            // TYPE_AD and so is handled by FeedAdRenderer.
            return ViewCardDesc.of(cards.get(position).getView()).getViewType();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return renderers.get(viewType).createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The holder's own view type picks the renderer, and the card's position is passed
            // along with the card.
            renderers.get(holder.getItemViewType()).renderCube(holder, cards.get(position), position);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // The renderer releases what it bound before RecyclerView reuses the holder for
            // another card.
            renderers.get(holder.getItemViewType()).releaseCube(holder);
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
