/*
 * Feeds half-card items into RecyclerView rows. setItems copies the list and refreshes,
 * onCreateViewHolder inflates one card layout per row, and bindViewHolder fills the title,
 * subtitle, button, background and icon. The ratio from updateRatio and the tab and template id
 * from their setters sit in fields that are read on every bind, so the tab must be set before rows
 * bind. Each bind of a non-null item reports action 14, and a click on a titled card opens its
 * target and reports action 15.
 */
package com.cmcm.cmgame.cube.halfcard;

import android.graphics.Outline;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.RatioFrameLayout;
import com.cmcm.cmgame.cube.CubeCallback;
import com.cmcm.cmgame.cube.halfcard.HalfCardGroupInfo.HalfCardItem;
import com.cmcm.cmgame.navigation.Navigator;
import com.cmcm.cmgame.report.ActionReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：半卡的adapter
 */
public class HalfCardAdapter extends RecyclerView.Adapter {

    /**
     * Read for its tab id on every bind and click, so it must be non-null before any row binds.
     */
    private CubeCallback tab;
    private ArrayList<HalfCardItem> items = new ArrayList<>();
    /**
     * Width divided by height. A value of 0 means no ratio has been set, and rows then keep the
     * card root's own ratio.
     */
    private float ratio = 0;
    private String templateId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HalfCardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list are
     * not seen. The list must be non-null, as ArrayList.addAll throws on null.
     */
    public void setItems(List<HalfCardItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public HalfCardViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cmgame_sdk_item_half_card, viewGroup, false);
        return new HalfCardViewHolder(view);
    }

    public void bindViewHolder(HalfCardViewHolder holder, int pos) {
        HalfCardItem item = items.get(pos);
        // A null entry returns before anything is set, so the holder keeps what an earlier bind
        // left in it.
        if (item == null) {
            return;
        }
        if (ratio != 0) {
            holder.setRatio(ratio);
        }

        // A click listener is attached only in the branch where the title is shown; an untitled
        // item drops the one a recycled holder kept.
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);

            holder.titleView.setText(item.getTitle());
            holder.subtitleView.setText(item.getSubtitle());
            holder.buttonView.setText(item.getButtonText());
            // The text is set before this check, so an empty button text still replaces a recycled
            // holder's text while the button is hidden.
            if (TextUtils.isEmpty(item.getButtonText())) {
                holder.buttonView.setVisibility(View.GONE);
            } else {
                holder.buttonView.setVisibility(View.VISIBLE);
            }

            // The listener captures this bind's item, so a recycled holder navigates to the item
            // it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.open(view.getContext(), item.getTarget());

                    new ActionReporter()
                            .setAction(15)
                            .setGameId(item.getTarget())
                            .setTabId(tab.getTabId())
                            .setTemplateId(templateId)
                            .report();
                }
            });
        }

        ImageLoader.load(holder.itemView.getContext(), item.getBackground(), holder.backgroundView);
        // An empty icon url skips the load and clears the icon a recycled holder kept.
        if (!TextUtils.isEmpty(item.getIcon())) {
            ImageLoader.load(holder.itemView.getContext(), item.getIcon(), holder.iconView);
        } else {
            holder.iconView.setImageDrawable(null);
        }

        // This runs on every bind, so a row that scrolls away and back, or is rebound by
        // notifyDataSetChanged, reports again.
        new ActionReporter()
                .setAction(14)
                .setGameId(item.getTarget())
                .setTabId(tab.getTabId())
                .setTemplateId(templateId)
                .report();
    }

    /**
     * Example: 16 and 9 give 16 * 1.0f / 9 ≈ 1.78. The 1.0f forces float division, where int
     * division would give 1. A height of 0 returns early and keeps the previous ratio, and only
     * rows bound afterwards pick up a new value.
     */
    public void updateRatio(int width, int height) {
        if (height == 0) {
            return;
        }
        ratio = width * 1.0f / height;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setTab(CubeCallback tab) {
        this.tab = tab;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    static class HalfCardViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        View contentLayout;
        TextView titleView;
        TextView subtitleView;
        TextView buttonView;
        ImageView iconView;
        RatioFrameLayout cardRoot;

        public HalfCardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_tv);
            subtitleView = itemView.findViewById(R.id.subtitle_tv);
            buttonView = itemView.findViewById(R.id.target_btn);
            iconView = itemView.findViewById(R.id.icon_img);
            backgroundView = itemView.findViewById(R.id.background_img);
            contentLayout = itemView.findViewById(R.id.content_layout);
            cardRoot = itemView.findViewById(R.id.game_card_root);


            // Outline clipping exists from API 21 on, so older devices show square corners. The
            // radius is truncated to whole pixels, and the rectangle uses the view's size at the
            // time the outline is queried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float cornerSize = itemView.getContext().getResources().getDimension(R.dimen.cmgame_sdk_video_card_radius);
                final int radius = (int) cornerSize;
                itemView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                itemView.setClipToOutline(true);
            }
        }

        public void setRatio(float ratio) {
            cardRoot.setRatio(ratio);
        }
    }
}
