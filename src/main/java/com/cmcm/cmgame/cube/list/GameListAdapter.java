/*
 * Lists games in a nested vertical list, shows each game's icon, name, joined type tags and
 * slogan, and reports shows, clicks and visibility. setItems copies the given list into items and
 * redraws everything. On each bind, bindItem derives a section name and report position from the
 * nearest earlier item whose show type is 100, builds report params and wires the row click. Each
 * GameViewHolder subscribes to ObserverHub while bound and unsubscribes when recycled, reporting
 * visibility at most once per GameInfo.
 */
package com.cmcm.cmgame.cube.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.observer.ObserverHub;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.cmgame.report.HomeReporter;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy of the data, refilled in place by setItems.
     */
    private ArrayList<GameInfo> items = new ArrayList<>();
    private CubeCallback callback;
    /**
     * Stays empty unless set elsewhere; a non-empty keyword switches page type to search_page and
     * turns on search click reporting.
     */
    private String searchKeyword = "";
    private String fromTag;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every show type, including type 100, is inflated from the same
        // search item layout.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((GameViewHolder) holder);
    }

    /**
     * 设置列表的items 并刷新
     */
    public void setItems(List<GameInfo> data) {
        // addAll copies the references, so later changes to the caller's list are not seen until
        // setItems is called again; a null list would throw here.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public GameViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_search_item_layout, null);
        return new GameViewHolder(view);
    }

    public void bindItem(GameViewHolder holder, int position) {
        final GameInfo game = items.get(position);
        // Callback and fromTag are copied onto the holder so its visibility listener can report
        // without reaching back to the adapter.
        holder.callback = callback;
        holder.fromTag = fromTag;
        ImageLoader.load(holder.iconView.getContext(), game.getIconUrlSquare(), holder.iconView);
        holder.titleView.setText(game.getName());
        // The divider is hidden only on the last row, so no line is drawn below the final game.
        holder.dividerView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

        StringBuilder tagBuilder = new StringBuilder();
        // Tags are joined with " | ", for example ["puzzle", "casual"] becomes "puzzle | casual";
        // an empty tag list gives an empty string.
        for (int i = 0; i < game.getTypeTagList().size(); i++) {
            tagBuilder.append(game.getTypeTagList().get(i));
            if (i < game.getTypeTagList().size() - 1) {
                tagBuilder.append(" | ");
            }
        }
        // The adapter position, not the bind position argument, drives the section lookup and the
        // reported position.
        int currentPos = holder.getAdapterPosition();
        // 处理上报
        String sectionName = findSectionName(currentPos);
        // 没有所属分区标题时，上报位置减一
        int actPos = currentPos;
        if (TextUtils.isEmpty(sectionName)) {
            // For example a game at adapter position 3 with no type-100 item at or above it is
            // reported at position 2.
            actPos = currentPos - 1;
        }
        final HomeReporter.ReportParams params = new HomeReporter.ReportParams(
                !TextUtils.isEmpty(searchKeyword) ? "search_page" : "favorite_page",
                sectionName,
                "v2",
                0,
                actPos);

        holder.tagView.setText(tagBuilder);
        holder.descView.setText(game.getSlogan());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(searchKeyword)) {// 有搜索关键词时上报搜索点击
                    HomeReporter.getInstance().reportClick(game.getGameId(), searchKeyword,
                            game.getTypeTagList(), params.pageType, params.sectionName, params.version,
                            params.type, params.position);
                    new ActionReporter().setAction(2).setGameName(game.getName()).setPageId(callback.getPageId()).setFromTag(fromTag).report();
                }
                // The game is opened on every click; only the extra search reports depend on a
                // keyword.
                GameClickHandler.handle(game, params);
            }
        });

        // The show report is sent on every bind, so a row that is rebound after scrolling reports
        // again.
        HomeReporter.getInstance().reportShow(game.getGameId(), searchKeyword,
                game.getTypeTagList(), params.pageType, params.sectionName, params.version,
                params.type, params.position);
        holder.bind(game);
    }

    private String findSectionName(int currentPos) {
        String name = "";
        // Walks backwards from currentPos, itself included, and returns the name of the first item
        // with show type 100, or "" when there is none.
        for (int i = currentPos; i >= 0; i--) {
            if (items.get(i).getShowType() == 100) {
                name = items.get(i).getName();
                break;
            }
        }
        return name;
    }


    @Override
    public int getItemViewType(int position) {
        // The show type doubles as the view type, though onCreateViewHolder does not branch on it.
        return items.get(position).getShowType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void recycleViewHolder(GameViewHolder holder) {
        super.onViewRecycled(holder);
        // Unsubscribes the holder's visibility listener so a recycled row stops reporting for its
        // previous game.
        holder.release();
    }

    public void setCallback(CubeCallback callback) {
        this.callback = callback;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iconView;
        private TextView titleView;
        private TextView tagView;
        private TextView descView;
        private View dividerView;
        private TextView playButton;

        private GameInfo game;
        CubeCallback callback;
        String fromTag;

        GameViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.game_icon_img);
            titleView = itemView.findViewById(R.id.game_title_tv);
            tagView = itemView.findViewById(R.id.game_tag_tv);
            descView = itemView.findViewById(R.id.game_desc_tv);
            playButton = itemView.findViewById(R.id.play_btn);
            dividerView = itemView.findViewById(R.id.divider_view);
        }

        /**
         * Reports action 6 at most once per GameInfo: only while the game's flag is set and the
         * row is visible, after which the flag is cleared on the game object itself.
         */
        private ObserverHub.Listener visibilityListener = new ObserverHub.Listener() {
            @Override
            public void onTrigger() {
                if (game == null) {
                    return;
                }

                if (!game.isNeedReportVisible()) {
                    return;
                }

                if (ViewUtils.isViewVisible(itemView)) {
                    // callback must have been set by bindItem before any trigger, since getPageId
                    // is called on it here.
                    new ActionReporter().setAction(6).setGameName(game.getName()).setPageId(callback.getPageId()).setFromTag(fromTag).report();
                    game.setNeedReportVisible(false);
                }
            }
        };

        public void bind(GameInfo game) {
            this.game = game;
            // Subscribes on every bind; release in recycleViewHolder is the matching removal.
            ObserverHub.getInstance().addListener(visibilityListener);
        }

        public void release() {
            ObserverHub.getInstance().removeListener(visibilityListener);
        }

    }
}
