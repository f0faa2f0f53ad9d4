/*
 * Holds a titled video group shown as a two-column grid. As a VideoPresenterContract, it receives
 * the items, the width:height scale and the title from VideoGroupPresenter, and forwards each to
 * the one VideoCardAdapter created with the grid. onBind only gives the adapter the tab and the
 * layout id used as the template id.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.video.VideoGroupInfo.VideoItem;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;
import com.cmcm.cmgame.utils.GridSpacingDecoration;

import java.util.List;

public class VideoGroupHolder extends CardViewHolder<VideoGroupPresenter>  implements VideoPresenterContract {

    private RecyclerView recyclerView;
    private TextView titleView;
    private View titleContainer;
    private TextView rightText;
    private ImageView iconView;
    private GridLayoutManager layoutManager;
    private VideoCardAdapter adapter;

    protected VideoGroupHolder(View itemView) {
        super(itemView);
        initTitleViews();
        initRecyclerView();
    }

    private void initTitleViews() {
        titleView = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        rightText = itemView.findViewById(R.id.cmgame_sdk_right_text);
        iconView = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void initRecyclerView() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Two columns. The same margin is passed for both spacing arguments of the decoration.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_video_card_margin);
        recyclerView.addItemDecoration(new GridSpacingDecoration(margin, margin));

        adapter = new VideoCardAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onBind(final CubeLayoutInfo data, CubeCallback tab, int pos) {
        // The adapter reads the tab on every row bind and click, so it must be set before rows
        // bind.
        adapter.setTab(tab);
        adapter.setTemplateId(data.getId());
    }

    @Override
    protected VideoGroupPresenter createPresenter() {
        return new VideoGroupPresenter(this);
    }

    @Override
    public void setItems(List<VideoItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void updateScale(int width, int height) {
        // Only rows bound after this call take the new ratio.
        adapter.updateRatio(width, height);
    }

    @Override
    public void setTitle(String title) {
        // The view is made visible on every call, and a null title shows as empty text.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
}
