/*
 * Binds video items into grid rows. Each bind fills the title, description and icon, then builds a
 * new CmVideoPlayer on the row's player container. The player gets a game id cut from the item's
 * target, plus the tab and template ids, and starts when the item has a video url. A click opens
 * the full target and reports action 17 with the extracted game id.
 */
package com.cmcm.cmgame.cube.video;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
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
import com.cmcm.cmgame.cube.video.VideoGroupInfo.VideoItem;
import com.cmcm.cmgame.navigation.Navigator;
import com.cmcm.cmgame.report.ActionReporter;

import java.util.ArrayList;
import java.util.List;

public class VideoCardAdapter extends RecyclerView.Adapter {

    private ArrayList<VideoItem> items = new ArrayList<>();
    /**
     * Width divided by height. A value of 0 means unset, which leaves the container's own ratio.
     */
    private float ratio = 0;
    /**
     * Read on every bind and click, so it must be set before rows bind.
     */
    private CubeCallback tab;
    private String templateId;
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public VideoCardAdapter.VideoViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cmgame_sdk_item_video, viewGroup, false);
        return new VideoViewHolder(view);
    }

    public void bindViewHolder(VideoViewHolder holder, int pos) {
        Context context = holder.itemView.getContext();

        if (ratio != 0) {
            holder.setRatio(ratio);
        }

        VideoItem item = items.get(pos);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getDesc());
        ImageLoader.load(context, item.getIcon(), holder.iconView);

        // The ids are given before start, so the play report the player sends once it becomes
        // visible carries them.
        CmVideoPlayer player = new CmVideoPlayer(context);
        String gameId = extractGameId(item.getTarget());
        player.setGameId(gameId);
        player.setTabId(tab.getTabId());
        player.setTemplateId(templateId);
        player.setRootView(holder.playerContainer);

        // Context.getDrawable exists from API 21 on, so older devices get no preview image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable previewImage = context.getDrawable(R.drawable.cmgame_sdk_bg_rectangle_gray);
            player.setPreviewImage(previewImage);
        }

        // Without a url, the player is still created and given the container, but it gets no
        // source and is not started.
        if (!TextUtils.isEmpty(item.getVideoUrl())) {
            player.setVideoUrl(item.getVideoUrl());
            player.start();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.open(view.getContext(), item.getTarget());
                new ActionReporter()
                        .setAction(17)
                        .setGameId(gameId)
                        .setTabId(tab.getTabId())
                        .setTemplateId(templateId)
                        .report();
            }
        });
    }

    /**
     * 取target中第一个'='之后的部分作为游戏id
     */
    private String extractGameId(String target) {
        // Example: "a=b" gives index 1 + 1 = 2 and returns "b". "a=b=c" returns "b=c", since only
        // the first '=' counts. With no '=', indexOf returns -1, the start becomes 0, and the
        // whole target is returned.
        if (target == null) {
            return "";
        }
        int startIndex = target.indexOf('=') + 1;
        int endIndex = target.length();
        return target.substring(startIndex, endIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<VideoItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void updateRatio(int width, int height) {
        if (height == 0) {
            return;
        }
        // Example: 16 and 9 give about 1.78, with 1.0f making the division float. A height of 0 is
        // skipped and keeps the previous ratio.
        ratio = width * 1.0f / height;
    }

    public void setTab(CubeCallback tab) {
        this.tab = tab;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        RatioFrameLayout playerContainer;
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            playerContainer = itemView.findViewById(R.id.video_player_container);
            titleView = itemView.findViewById(R.id.title_tv);
            subtitleView = itemView.findViewById(R.id.subtitle_tv);
            iconView = itemView.findViewById(R.id.icon_img);
            // Outline clipping exists from API 21 on. The radius is truncated to whole pixels, and
            // the rectangle follows the view's size when the outline is queried.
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
            playerContainer.setRatio(ratio);
        }
    }
}
