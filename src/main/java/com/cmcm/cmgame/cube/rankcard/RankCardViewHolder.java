/*
 * Displays a rank card in which the first three games fill fixed slots showing icon, name and
 * online count. Any further games go to a vertical list that does not scroll. The presenter
 * delivers games through setGames, which copies them and re-renders. tabId and templateId are
 * taken at bind time and tag the click reports, the slot report layouts and the adapter. The
 * adapter is attached on each bind and detached in release.
 */
package com.cmcm.cmgame.cube.rankcard;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.rankcard.adapter.RankCardAdapter;
import com.cmcm.cmgame.cube.rankcard.reportview.RankCardReportLayout;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.cmgame.utils.CollectionUtils;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.cmcm.cmgame.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class RankCardViewHolder extends CardViewHolder implements RankCardView {

    /**
     * Copy of the last non-empty game list the presenter delivered.
     */
    private List<GameInfo> games = new ArrayList<>();
    private RecyclerView recyclerView;
    private RankCardAdapter adapter;

    private RankCardReportLayout secondReport;
    private RankCardReportLayout firstReport;
    private RankCardReportLayout thirdReport;

    private TextView secondName;
    private TextView firstName;
    private TextView thirdName;
    private TextView secondOnline;
    private TextView firstOnline;
    private TextView thirdOnline;
    private ImageView secondIcon;
    private ImageView firstIcon;
    private ImageView thirdIcon;

    private TextView titleText;

    /**
     * Host name from the current bind, used as the tab id in reports.
     */
    private String tabId;
    /**
     * Layout id from the current bind, used as the template id in reports.
     */
    private String templateId;

    @Override
    protected CubePresenter createPresenter() {
        return newPresenter();
    }

    RankCardViewHolder(View itemView) {
        super(itemView);

        bindViews();
    }

    private void bindViews() {
        secondReport = itemView.findViewById(R.id.cmgame_sdk_rank_rl_second_item);
        firstReport = itemView.findViewById(R.id.cmgame_sdk_rank_rl_first_item);
        thirdReport = itemView.findViewById(R.id.cmgame_sdk_rank_rl_third_item);

        secondIcon = itemView.findViewById(R.id.cmgame_sdk_rank_game_icon_second);
        firstIcon = itemView.findViewById(R.id.cmgame_sdk_rank_game_icon_first);
        thirdIcon = itemView.findViewById(R.id.cmgame_sdk_rank_game_icon_circle_bg_third);

        secondName = itemView.findViewById(R.id.cmgame_sdk_rank_game_name_second);
        firstName = itemView.findViewById(R.id.cmgame_sdk_rank_game_name_first);
        thirdName = itemView.findViewById(R.id.cmgame_sdk_rank_game_name_third);

        secondOnline = itemView.findViewById(R.id.cmgame_sdk_rank_game_online_num_second);
        firstOnline = itemView.findViewById(R.id.cmgame_sdk_rank_game_online_num_first);
        thirdOnline = itemView.findViewById(R.id.cmgame_sdk_rank_game_online_num_third);

        titleText = itemView.findViewById(R.id.cmgame_sdk_rank_title_tv);

        setupRecycler();
    }

    @Override
    public void bind(CubeLayoutInfo layoutInfo, CubeCallback hostCallback, int position) {
        // Stored before the base bind, so both ids are already set if games are rendered while it
        // runs.
        this.tabId = hostCallback.getHostName();
        this.templateId = layoutInfo.getId();

        // Attached again on every bind because release sets the adapter to null.
        recyclerView.setAdapter(adapter);

        super.bind(layoutInfo, hostCallback, position);
    }

    private void bindClick(RelativeLayout view, final GameInfo game) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameName = game.getName();
                // Games without a name are neither started nor reported.
                if (TextUtils.isEmpty(gameName)) {
                    return;
                }
                // Rapid repeated clicks are dropped before the game starts.
                if(GameClickHandler.isFastClick()){
                    return;
                }

                GameClickHandler.startGame(game, null);
                reportClick(gameName);
            }
        });
    }

    private void reportClick(String gameName) {
        new ActionReporter()
                .reportClick(gameName, tabId, templateId);
    }

    private void setupRecycler() {
        recyclerView = itemView.findViewById(R.id.rankingRecyclerView);
        // Vertical scrolling is turned off so the list does not scroll within the card.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        createAdapter();
    }

    private void createAdapter() {
        adapter = new RankCardAdapter();
    }

    private void renderGames() {
        // An empty list hides the whole card item.
        if (games == null || games.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        List<GameInfo> other = new ArrayList<>();
        // The slot arrays run first, second, third, so game index i fills rank i+1. Example: with
        // five games, indexes 0 to 2 fill the slots and 3 to 4 go to the adapter.
        RankCardReportLayout[] rankCardReportLayouts
                = {firstReport, secondReport, thirdReport};
        ImageView[] iconViews = {firstIcon, secondIcon, thirdIcon};
        TextView[] nameViews = {firstName, secondName, thirdName};
        TextView[] onlineNumViews = {firstOnline, secondOnline, thirdOnline};

        for (int i = 0; i < games.size(); i++) {
            GameInfo game = games.get(i);

            if (i >= 3) {
                // 前3个以外的游戏交给列表展示
                other.add(game);
                continue;
            }

            ImageView imageView = iconViews[i];
            ImageLoader.loadWithOptions(
                    imageView.getContext(), game.getIconUrlSquare(), imageView, R.drawable.cmgame_sdk_default_loading_game);
            nameViews[i].setText(game.getName());
            setOnlineNum(game, onlineNumViews[i]);

            RankCardReportLayout reportView = rankCardReportLayouts[i];
            // Each slot's report layout receives its game and both ids for its own reporting.
            reportView.setGameInfo(game);
            reportView.setTabId(tabId);
            reportView.setTemplateId(templateId);

            // The click listener is set again on each render, so a click starts the game currently
            // in that slot.
            bindClick(reportView, game);
        }

        // The adapter gets the same ids before it receives the remaining games.
        adapter.setTabId(tabId);
        adapter.setTemplateId(templateId);
        adapter.setGames(other);
    }

    private void setOnlineNum(GameInfo game, TextView numView) {
        // The base is the int stored for the game id, or a random value from randomInt(10000,
        // 20000) when none is stored. randomInt(50) is added on every render, so the number
        // shown varies between binds.
        int num = PreferenceUtils.getInt(game.getGameId(), RandomUtils.randomInt(10000, 20000))
                + RandomUtils.randomInt(50);

        String result = String.format(numView.getResources()
                .getString(R.string.cmgame_sdk_format_online_num), num);
        numView.setText(result);
    }

    @Override
    public void setTitle(final String title) {
        // An empty title is ignored, leaving the previous title as it was.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
    }

    @Override
    public void setGames(List<GameInfo> gameInfoList) {
        // An empty list is ignored, so the card keeps the games it already shows.
        if (CollectionUtils.isEmpty(gameInfoList)) {
            return;
        }

        games.clear();
        games.addAll(gameInfoList);
        renderGames();
    }

    protected RankCardPresenter newPresenter() {
        return new RankCardPresenter(this);
    }

    @Override
    public void release() {
        super.release();

        // Detached on release; bind attaches it again.
        recyclerView.setAdapter(null);
    }

}
