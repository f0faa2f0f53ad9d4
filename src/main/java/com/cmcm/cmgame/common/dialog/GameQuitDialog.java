/*
 * Second quit dialog style: a quit button, a close icon and a three-column grid of recommended
 * games built from the GameInfo list given to the constructor. onCreate inflates the layout and
 * wires the grid through GameListAdapter and GameCardHolder, and show sizes the window and
 * reports. Quitting finishes the owner activity. Each card shows a persisted online count that
 * rises on every bind, starts its game on click and dismisses the dialog. dismiss calls destroyAd
 * on every close.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.feedad.GameEndAdManager;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.QuitDialogReport;
import com.cmcm.cmgame.utils.ActivityUtils;
import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.GameClickHandler;
import com.cmcm.cmgame.utils.GridSpacingDecoration;
import com.cmcm.cmgame.utils.PreferenceUtils;
import com.cmcm.cmgame.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

public class GameQuitDialog extends AlertDialog implements View.OnClickListener
{
    private TextView quitButton;
    private ImageView closeButton;
    private RecyclerView recommendList;    // 游戏推荐列表
    private TextView recommendTitle;
    private View divider;
    private LinearLayout buttonLayout;
    private GameListAdapter adapter;

    private String reportGameId;
    private int reportSource;
    /**
     * Set by the constructor and copied into the adapter in initViews; setGames calls addAll on
     * it, so it has to be non-null by onCreate.
     */
    private List<GameInfo> gameList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cmgame_sdk_dialog_game_quit2);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        quitButton = findViewById(R.id.cmgame_sdk_tv_quit_btn);

        closeButton = findViewById(R.id.cmgame_sdk_iv_close_btn);
        recommendList = findViewById(R.id.cmgame_sdk_game_recommend_layout);
        recommendTitle = findViewById(R.id.cmgame_sdk_tv_tv_recommend_tip);
        divider = findViewById(R.id.cmgame_sdk_line);
        buttonLayout = findViewById(R.id.cmgame_sdk_buttonlayout);

        // Every item spans 1 of the 3 columns, so cards fill rows of three; 7 games make rows of
        // 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recommendList.setLayoutManager(layoutManager);
        recommendList.setItemAnimator(new DefaultItemAnimator());
        adapter = new GameListAdapter();
        recommendList.setAdapter(adapter);
        adapter.setGames(gameList);

        // The same card-margin dimension sets both horizontal and vertical spacing.
        int spaceXY = getContext().getResources().getDimensionPixelOffset(R.dimen.cmgame_sdk_game_card_margin);
        recommendList.addItemDecoration(new GridSpacingDecoration(spaceXY, spaceXY));

        recommendTitle.setText(Html.fromHtml(getContext().getResources().getString(
                R.string.cmgame_sdk_label_game_recommend)));
    }


    private void bindClickListeners() {
        quitButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        updateWindowSize();
        // Each show sends one report with the game id and source from the constructor.
        new QuitDialogReport().reportAction((byte) 1, (byte) reportSource, reportGameId, (byte) 3);
    }

    private void updateWindowSize() {
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            float width = DisplayUtils.getScreenWidth(getContext());
            float height = DisplayUtils.getScreenHeight(getContext());
            double dialogWidth;
            // In landscape the dialog is as wide as the screen is tall, so 2340x1080 gives 1080
            // px; in portrait it takes 83% of the width, so 1080 px gives (int) 896.4 = 896 px.
            if (width > height) {  // 横屏
                dialogWidth = height;
            }else {
                dialogWidth = width * 0.83;
            }
            params.width = (int) dialogWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }


    @Override
    public void onClick(View view) {
        // Quit reports and then finishes the owner activity set in the public constructor, before
        // the dismiss below.
        if (view.getId() == R.id.cmgame_sdk_tv_quit_btn) {
            new QuitDialogReport().reportAction((byte) 3, (byte) reportSource, reportGameId, (byte) 3);
            getOwnerActivity().finish();
        } else if (view.getId() == R.id.cmgame_sdk_tv_cancel_btn) {
            new QuitDialogReport().reportAction((byte) 4,(byte) reportSource, reportGameId, (byte) 3);
        } else if (view.getId() == R.id.cmgame_sdk_iv_close_btn) {
        }

        // All clicks, the close icon included, end by dismissing.
        this.dismiss();
    }

    /**
     * destroyAd runs on every dismiss, before the window closes.
     */
    @Override
    public void dismiss() {
        //销毁广告
        GameEndAdManager.getInstance().destroyAd();
        super.dismiss();
    }

    protected GameQuitDialog() {
        super(null);
    }

    /** Sets the game, the source and the games the grid shows; the activity is the one quit leaves. */
    public GameQuitDialog(Activity activity, String gameId, int source, List<GameInfo> games) {
        super(activity);
        // The owner activity is the one the quit button finishes.
        setOwnerActivity(activity);
        reportGameId = gameId;
        reportSource = source;
        gameList = games;
    }

    private class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter keeps its own list; setGames clears it, copies the new games in, then
         * redraws every item.
         */
        ArrayList<GameInfo> games = new ArrayList<>();
        public void setGames(List<GameInfo> gameList) {
            games.clear();
            games.addAll(gameList);
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cmgame_sdk_item_game_classify_grid, parent, false);
            return new GameCardHolder(convertView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
             ((GameCardHolder) holder).bind(games.get(position));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    }

    private class GameCardHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView onlineNumView;
        public GameCardHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.cmgame_sdk_gameIconIv);
            this.nameView = itemView.findViewById(R.id.cmgame_sdk_gameNameTv);
            this.onlineNumView = itemView.findViewById(R.id.cmgame_sdk_onlineNumTv);
        }

        /**
         * Takes the icon's context, unwraps one ContextWrapper layer and, if that base context is
         * an Activity, asks ActivityUtils whether it is finishing; any other context counts as not
         * finishing.
         */
        private boolean isHostFinishing() {
            Context context = iconView.getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof Activity) {
                    return ActivityUtils.isFinishing((Activity) context);
                }
            }

            return false;
        }

        void bind(final GameInfo info) {
            // Skipping the bind keeps image loads and preference writes away from a finishing
            // host, and the card keeps whatever it last showed.
            if (isHostFinishing()) {
                return;
            }

            if(info != null) {
                ImageLoader.loadWithOptions(iconView.getContext(), info.getIconUrl(),
                        iconView, R.drawable.cmgame_sdk_default_loading_game);
                nameView.setText(info.getName());
                nameView.setTextSize(12);
                // The online count is read per game id from preferences, seeded with
                // RandomUtils.randomInt(10000, 20000) when nothing is stored, then raised by
                // randomInt(50) and written back, so it grows on each bind; a stored 12000 plus 30
                // shows and saves 12030. GameShareDialog reads the same key.
                int onlineNumStore = PreferenceUtils.getInt(info.getGameId(),
                        RandomUtils.randomInt(10000, 20000));
                int onlineNum = onlineNumStore + RandomUtils.randomInt(50);
                PreferenceUtils.putInt(info.getGameId(), onlineNum);
                onlineNumView.setText(String.format(onlineNumView.getResources().getString(
                        R.string.cmgame_sdk_format_online_num), onlineNum));
                onlineNumView.setVisibility(View.VISIBLE);
                onlineNumView.setTextSize(8);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a card whose game has an empty name does nothing, and
                        // GameClickHandler.isFastClick drops rapid repeat clicks.
                        if (!TextUtils.isEmpty(info.getName())) {
                            if (GameClickHandler.isFastClick())
                                return;
                            GameClickHandler.startGame(info, null);
                            // The report carries the card's adapter position at the moment of the
                            // click.
                            new QuitDialogReport()
                                    .setAction((byte) 2)
                                    .setSource((byte) reportSource)
                                    .setPosition(getAdapterPosition())
                                    .setGameName(info.getName())
                                    .setStyle((byte) 3)
                                    .report();
                            // This dismiss also destroys the ad.
                            GameQuitDialog.this.dismiss();
                        }
                    }
                });
            }
        }

    }
}
