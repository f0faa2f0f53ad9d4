/*
 * Shows a group of half cards in a two-column grid inside one card row. bind looks up the group's
 * description in CardDescCache by the tab's card name and the layout id. It then hands the parsed
 * ratio, the tab, the template id and the items to the single HalfCardAdapter created with the
 * grid.
 */
package com.cmcm.cmgame.cube.halfcard;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.CubeCardView;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.card.CardDescCache;
import com.cmcm.cmgame.gamedata.holder.CardViewHolder;
import com.cmcm.cmgame.utils.GridSpacingDecoration;

/**
 * 类描述：半卡卡片的Holder
 */
public class HalfCardGroupHolder extends CardViewHolder<HalfCardGroupPresenter> implements CubeCardView {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private HalfCardAdapter adapter;

    protected HalfCardGroupHolder(View itemView) {
        super(itemView);
        initRecyclerView();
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

        adapter = new HalfCardAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(CubeLayoutInfo data, CubeCallback tab, int pos) {
        super.bind(data, tab, pos);
        String cardName = tab.getCardName();
        HalfCardGroupInfo result = CardDescCache.getInstance().getDesc(cardName, data.getId());
        // With no cached description, the adapter keeps the items from its previous bind.
        if (result == null) {
            return;
        }
        Logger.info("VideoGroupHolder", "onResult() called with: result = [" + result + "]");
        parseScale(result);
        // The ratio, tab and template id are set before setItems asks the grid to rebind, so they
        // are in place for those binds.
        adapter.setTab(tab);
        adapter.setTemplateId(data.getId());
        adapter.setItems(result.getItems());

    }

    /**
     * 解析"宽:高"格式的比例
     */
    private void parseScale(HalfCardGroupInfo desc) {
        if (desc == null) {
            return;
        }
        try {
            // Example: "16:9" gives width 16 and height 9. "3" has no second part, so the height
            // stays 0 and updateRatio ignores it. A null, empty or non-numeric scale throws inside
            // the try, is logged, and keeps the previous ratio. Parts after the second are
            // ignored.
            String[] scale = desc.getScale().split(":");
            String xStr = scale[0];
            String yStr = "0";
            if (scale.length >= 2) {
                yStr = scale[1];
            }
            int width = Integer.parseInt(xStr);
            int height = Integer.parseInt(yStr);
            adapter.updateRatio(width, height);
        } catch (Exception e) {
            Logger.error("VideoGroupHolder", "BannerCardItemPresenter#refreshScale", e);
        }
    }

    @Override
    protected HalfCardGroupPresenter createPresenter() {
        return new HalfCardGroupPresenter(this);
    }

}
