/*
 * Adapter for ranking rows: each holder shows a game's name, its tags joined by " | ", its slogan
 * and a rank number offset from its position. Icon loading is deferred: a holder registers a
 * listener with ObserverHub on bind and loads the icon on the first trigger that finds the row
 * visible. Recycling unregisters the listener, clears the image and re-arms loading for the next
 * bind.
 */
package com.cmcm.cmgame.cube.rankcard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.rankcard.reportview.RankCardReportLayout;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.observer.ObserverHub;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RankCardAdapter extends RecyclerView.Adapter<RankCardAdapter.GameRankViewHolder> {
    /**
     * setGames copies the references into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private ArrayList<GameInfo> gameList = new ArrayList<>();
    private String tabId;
    private String templateId;

    @Override
    public void onBindViewHolder(GameRankViewHolder viewHolder, int position) {
        bindGameViewHolder(viewHolder, position);
    }

    @Override
    public GameRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(GameRankViewHolder holder) {
        recycleViewHolder(holder);
    }

    public void setGames(List<GameInfo> gameInfoList) {
        gameList.clear();
        gameList.addAll(gameInfoList);
        notifyDataSetChanged();
    }

    public GameRankViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_ranking_adapter_item, parent, false);
        return new GameRankViewHolder(itemView);
    }

    public void bindGameViewHolder(GameRankViewHolder holder, int position) {
        // tabId and templateId are read at bind time; setTabId and setTemplateId do not notify, so
        // rows already bound keep the old values until rebound.
        holder.bind(gameList.get(position), position, tabId, templateId);
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void recycleViewHolder(GameRankViewHolder holder) {
        // Releasing the holder here keeps a recycled row's listener from loading an icon into a
        // view now showing another game.
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public static class GameRankViewHolder extends RecyclerView.ViewHolder {
        private GameInfo gameInfo;
        private TextView descView;
        private TextView tagView;
        private ImageView iconView;
        private TextView titleView;
        private TextView rankNumView;
        private RankCardReportLayout reportLayout;
        /**
         * True while this holder's icon still needs loading; reset on bind and on recycle so each
         * newly bound game loads once.
         */
        private boolean imageLoadPending = true;

        /*  触发时若条目可见则加载图标   */
        private ObserverHub.Listener imageListener = new ObserverHub.Listener() {
            @Override
            public void onTrigger() {
                // A trigger while the row is off-screen leaves the flag set, so a later trigger
                // retries; after one load, further triggers do nothing until the next bind.
                if (iconView == null
                        || gameInfo == null
                        || !imageLoadPending
                        || !ViewUtils.isViewVisible(itemView)) {
                    return;
                }
                imageLoadPending = false;
                ImageLoader.load(iconView.getContext(), gameInfo.getIconUrlSquare(), iconView);
            }
        };

        GameRankViewHolder(View itemView) {
            super(itemView);
            reportLayout = itemView.findViewById(R.id.root_view);
            rankNumView = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_ranking_num);
            iconView = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_icon_img);
            titleView = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_title_tv);
            tagView = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_tag_tv);
            descView = itemView.findViewById(R.id.cmgame_sdk_rank_adapter_item_game_desc_tv);
        }

        void bind(GameInfo gameInfo, int position, String tabId, String templateId) {
            this.gameInfo = gameInfo;
            imageLoadPending = true;

            reportLayout.setGameInfo(gameInfo);
            reportLayout.setTabId(tabId);
            reportLayout.setTemplateId(templateId);
            // The placeholder replaces whatever icon the reused view last showed until the
            // deferred load runs.
            iconView.setImageResource(R.drawable.cmgame_sdk_default_loading_game);
            titleView.setText(gameInfo.getName());

            StringBuilder builder = new StringBuilder();
            // Example: tags ["Puzzle","Casual"] give "Puzzle | Casual"; the separator goes only
            // between tags, and an empty list leaves the text empty.
            for (int i = 0; i < gameInfo.getTypeTagList().size(); i++) {
                String tag = gameInfo.getTypeTagList().get(i);
                builder.append(tag);
                if (i < gameInfo.getTypeTagList().size() - 1) {
                    builder.append(" | ");
                }
            }
            /*  排名编号转换   */
            rankNumView.setText(String.format(Locale.getDefault(), "%d", position + 4));

            tagView.setText(builder);
            descView.setText(gameInfo.getSlogan());

            // A new listener is set on every bind and captures the parameter gameInfo, so clicks
            // always act on the game bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*  点击通用上报   */
                    new ActionReporter().reportClick(gameInfo.getName(), tabId, templateId);

                    GameClickHandler.handle(gameInfo, null);
                }
            });
            /*  注册图片监听   */
            registerImageListener();
        }

        /*  注册监听    */
        private void registerImageListener() {
            // Registering does not load anything by itself; the icon stays on the placeholder
            // until ObserverHub fires a trigger.
            ObserverHub.getInstance().addListener(imageListener);
        }

        /*  反注册监听   */
        private void unregisterImageListener() {
            ObserverHub.getInstance().removeListener(imageListener);
        }

        /*  view回收时释放监听  */
        public void recycle() {
            // Unregistering first stops a pending trigger from loading into this view after it has
            // been released.
            unregisterImageListener();
            iconView.setImageBitmap(null);
            imageLoadPending = true;
        }
    }
}
