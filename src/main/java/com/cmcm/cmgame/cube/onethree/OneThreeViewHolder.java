/*
 * Renders a game card with a title bar, an optional text or icon action, and a three-column grid
 * of games, acting as the view that OneThreeCardPresenter drives. Each bind resets the title
 * views, reattaches the single adapter with the host callback and template id, and re-arms a
 * one-time report. That report fires from ObserverHub once an action control is visible. Action
 * clicks open the action URI and send a click report. release removes the ObserverHub listener and
 * detaches the adapter.
 */
package com.cmcm.cmgame.cube.onethree;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.observer.ObserverHub;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.cube.CubePresenter;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.cmgame.utils.GridSpacingDecoration;
import com.cmcm.cmgame.utils.ViewUtils;

import java.util.List;

class OneThreeViewHolder extends CardViewHolder implements OneThreeCardView {

    private RecyclerView recyclerView;

    private TextView titleText;
    private TextView rightText;
    private ImageView rightIcon;
    private View titleContainer;

    /**
     * Layout from the current bind. Both reports use its id, and the exposure listener stays
     * silent until it is set.
     */
    private CubeLayoutInfo layoutInfo;
    /**
     * True from each onBind until the report for that bind has been sent.
     */
    private boolean pendingReport;

    /**
     * 游戏列表项适配器
     */
    private OneThreeAdapter adapter = new OneThreeAdapter();

    /**
     * 标题栏的 action 控件可见时上报一次展现数据
     */
    private ObserverHub.Listener exposureListener = new ObserverHub.Listener() {
        @Override
        public void onTrigger() {
            if (layoutInfo == null) {
                return;
            }

            if (!pendingReport) {
                // 展现数据已经上报，不再重复上报
                return;
            }

            // While both action controls are hidden, nothing is sent and the flag stays set, so a
            // later trigger can still report once a control appears.
            if (!ViewUtils.isViewVisible(rightIcon) && !ViewUtils.isViewVisible(rightText)) {
                return;
            }

            // Cleared before reporting, so later triggers during the same bind are ignored.
            pendingReport = false;
            CubeCallback callback = getPresenter().getHost();
            new ActionReporter()
                    .reportAction(20, "", callback.getHostName(), layoutInfo.getId());
        }
    };

    @Override
    public CubePresenter createPresenter() {
        return newPresenter();
    }

    OneThreeViewHolder(View itemView) {
        super(itemView);

        bindViews();
        setupRecycler();
    }

    private void bindViews() {
        titleText = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        rightText = itemView.findViewById(R.id.cmgame_sdk_right_text);
        rightIcon = itemView.findViewById(R.id.cmgame_sdk_right_img);
        titleContainer = itemView.findViewById(R.id.title_container);
    }

    private void setupRecycler() {
        Context context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.cmgame_sdk_item_recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three games per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);

        // 设置水平和竖直间距均为同一值
        int space = context.getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_game_card_margin);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space, space));
    }

    @Override
    protected void onBind(CubeLayoutInfo layoutInfo, CubeCallback hostCallback, int position) {
        this.layoutInfo = layoutInfo;
        // Reset on every bind so a title, text or icon shown for a previously bound card does not
        // carry over to this one.
        hideViews();
        // Re-arms the one-time report for the newly bound card.
        pendingReport = true;

        adapter.setCallback(hostCallback);
        adapter.setTemplateId(layoutInfo.getId());
        // The same adapter instance is attached on every bind, because release sets the recycler's
        // adapter to null.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(CubeLayoutInfo layoutInfo, CubeCallback hostCallback, int position) {
        super.bind(layoutInfo, hostCallback, position);

        // Added after the base binding; release removes it.
        ObserverHub.getInstance().addListener(exposureListener);
    }

    /**
     * 每次绑定数据时先隐藏标题和 action 控件. The title bar itself is shown again until the
     * presenter hides it.
     */
    private void hideViews() {
        titleContainer.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
    }

    public OneThreeCardPresenter newPresenter() {
        return new OneThreeCardPresenter(this);
    }

    @Override
    public void setGames(List<GameInfo> gameInfoList) {
        adapter.setGames(gameInfoList);
    }

    @Override
    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    @Override
    public void showTextAction(String actionText, final Uri actionUri) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(actionText);
        // Replaces any earlier click listener, so a click always opens the URI from the latest
        // call.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(actionUri);
                reportClick();
            }
        });
    }

    @Override
    public void showIconAction(final String iconPath, final Uri actionUri) {
        rightIcon.setVisibility(View.VISIBLE);

        // The icon is loaded from the path taken from the description's action.
        ImageLoader.load(itemView.getContext(), iconPath, rightIcon);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(actionUri);
                reportClick();
            }
        });
    }

    private void reportClick() {
        // Reads layoutInfo from the current bind, so a click reports the current card id under the
        // host name.
        CubeCallback callback = getPresenter().getHost();
        new ActionReporter()
                .reportAction(21, "", callback.getHostName(), layoutInfo.getId());
    }

    @Override
    public void hideTitle() {
        // 如果标题栏已经隐藏，则什么都不用做
        if (titleContainer.getVisibility() == View.VISIBLE) {
            titleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisibleEnough() {
        // When this returns false, the presenter's refresh listener ignores refresh requests for
        // this card.
        return ViewUtils.isViewVisible(itemView, 0.1f);
    }

    @Override
    public void release() {
        super.release();

        // Pairs with the addListener call in bind.
        ObserverHub.getInstance().removeListener(exposureListener);

        // Detached here; onBind attaches it again.
        recyclerView.setAdapter(null);
    }
}
