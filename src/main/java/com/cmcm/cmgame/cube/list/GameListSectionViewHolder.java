/*
 * Shows a game-list card as a vertical nested RecyclerView of games driven by a
 * OneThreeCardPresenter. The constructor finds the title views and builds the list, its spacing
 * decoration and a single GameListAdapter reused for the holder's lifetime. onBind passes the card
 * callback and the layout id (used as fromTag) to the adapter and attaches it, and the presenter
 * fills the rows through setGames. The title and action callbacks of OneThreeCardView do nothing
 * here, and release detaches the adapter.
 */
package com.cmcm.cmgame.cube.list;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.onethree.OneThreeCardPresenter;
import com.cmcm.cmgame.cube.onethree.OneThreeCardView;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;
import com.cmcm.cmgame.utils.GridSpacingDecoration;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.List;

public class GameListSectionViewHolder extends CardViewHolder implements OneThreeCardView {

    private TextView titleView;
    private TextView rightText;
    private ImageView iconView;
    private View titleContainer;
    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    private LinearLayoutManager layoutManager;

    protected GameListSectionViewHolder(View itemView) {
        super(itemView);
        bindTitleViews();
        setupRecyclerView();
    }

    @Override
    protected CubePresenter createPresenter() {
        return newPresenter();
    }

    private void bindTitleViews() {
        titleView = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        rightText = itemView.findViewById(R.id.cmgame_sdk_right_text);
        iconView = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void setupRecyclerView() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing comes from the video card margin dimension and is passed as the decoration's
        // first argument with 0 as the second.
        int spacing = context.getResources()
                .getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, 0));
        // Created here but attached only in onBind, so the list has no adapter until the card is
        // first bound.
        adapter = new GameListAdapter();
    }

    @Override
    protected void onBind(CubeLayoutInfo layoutInfo, CubeCallback callback, int cubePosition) {
        adapter.setCallback(callback);
        // The layout id becomes the fromTag sent with this list's click and visibility reports.
        adapter.setFromTag(layoutInfo.getId());
        // 设置列表条目内容
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setGames(List<GameInfo> games) {
        // Replaces the adapter's items and refreshes all rows; the list given by the presenter is
        // copied, not kept.
        adapter.setItems(games);
    }

    @Override
    public void showTextAction(String title, Uri uri) {
    }

    @Override
    public void showIconAction(String iconUrl, Uri uri) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public boolean isVisibleEnough() {
        // The card counts as visible enough according to ViewUtils.isViewVisible with a ratio of
        // 0.1.
        return ViewUtils.isViewVisible(itemView, 0.1f);
    }

    public OneThreeCardPresenter newPresenter() {
        return new OneThreeCardPresenter(this);
    }

    @Override
    public void hideTitle() {
    }

    @Override
    public void release() {
        super.release();
        // Detaching the adapter in release leaves the list without an adapter until the next
        // onBind sets it again.
        recyclerView.setAdapter(null);
    }
}
