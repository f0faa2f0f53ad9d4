/*
 * Quit confirmation dialog shown over a game. onCreate inflates the layout, finds the views, fills
 * an optional game-recommendation strip and, on tablets, an ad. show sizes the window and sends a
 * QuitDialogReport. A button click or a recommended-game start reports, forwards to the
 * ExitListener and dismisses, and dismiss tears the ad down when one was loaded. The constructor
 * has to supply source, game ids and names before onCreate runs, because the strip, the ad and the
 * reports read them there.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.GameStartListener;
import com.cmcm.cmgame.NormalRecommendView;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.SubscribeRecommendView;
import com.cmcm.cmgame.ad.AdConfigStore;
import com.cmcm.cmgame.feedad.GameEndAdManager;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.QuitDialogReport;
import com.cmcm.cmgame.utils.ActivityUtils;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GameExitDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;      // 取消按钮
    private TextView confirmButton;     // 确认退出
    private ImageView closeButton;
    private ViewGroup adContainer;   // 广告容器
    private ViewGroup recommendContainer;    // 游戏推荐栏
    private TextView exitTipView;
    private TextView recommendTipView;
    private View divider;
    private LinearLayout buttonLayout;

    /**
     * The constructor accepts only 1 or 2; any other source leaves 1, which picks the
     * subscribe-style recommendation view and goes into every report.
     */
    private int reportSource = 1;
    /**
     * Holds the dialog's own copy of the caller's ids, so later changes to the caller's list don't
     * reach it; an empty list hides the recommendation strip.
     */
    private List<String> gameIds = new ArrayList<>();
    private ExitListener listener = null;
    private String gameName = "";
    private String gameId = "";

    /**
     * Set when loadAd fills the ad container; dismiss destroys the ad only when it is set.
     */
    private boolean adShown;

    private GameExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public GameExitDialog(Context context, int source, List<String> gameIdList, String gameName, String gameId, ExitListener exitListener) {
        // Goes through the private constructor to apply the platform dialog theme.
        this(context, android.R.style.Theme_Dialog);
       //记录打开该Dialog的分区或者页面
        if (source == 1 || source == 2) {
            this.reportSource = source;
        }
        // A null or empty list leaves gameIds empty.
        if (gameIdList != null && !gameIdList.isEmpty()) {
            gameIds.addAll(gameIdList);
        }
        listener = exitListener;
        this.gameName = gameName;
        this.gameId = gameId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // requestFeature must run before setContentView below, or the platform throws; the
            // null check keeps both window calls off a missing window.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.cmgame_sdk_dialog_game_quit);

        // Views are found before listeners are bound and the ad is loaded, since both read the
        // fields set here.
        initViews();

        bindClickListeners();

        loadAd();

    }

    private void initViews() {
        cancelButton = findViewById(R.id.cmgame_sdk_tv_cancel_btn);
        confirmButton = findViewById(R.id.cmgame_sdk_tv_quit_btn);
        closeButton = findViewById(R.id.cmgame_sdk_iv_close_btn);
        recommendContainer = findViewById(R.id.cmgame_sdk_game_recommend_layout);
        exitTipView = findViewById(R.id.cmgame_sdk_tv_tv_exit_tip);
        recommendTipView = findViewById(R.id.cmgame_sdk_tv_tv_recommend_tip);
        divider = findViewById(R.id.cmgame_sdk_line);
        buttonLayout = findViewById(R.id.cmgame_sdk_buttonlayout);

        // Runs after the divider, tip and button layout are found, because the no-recommendation
        // path hides and re-margins them.
        loadRecommend();

        String exitTip = AppConfig.getExitTip();
        // The configured tip is shown as HTML only when it has 1 to 60 characters; a 61-character
        // tip hides the view.
        if (!exitTip.isEmpty() && exitTip.length() <= 60) {
            exitTipView.setVisibility(View.VISIBLE);
            exitTipView.setText(Html.fromHtml(exitTip));
        } else {
            exitTipView.setVisibility(View.GONE);
        }

        recommendTipView.setText(Html.fromHtml(getContext().getResources().getString(
                R.string.cmgame_sdk_label_game_recommend)));

            // Both buttons get the second-style selectors and the yellow and red text colors, with
            // no condition on source.
            cancelButton.setBackgroundDrawable(ResourcesCompat.getDrawable(
                    getContext().getResources(),
                    R.drawable.cmgame_sdk_bg_quit_cancel_2_selector,
                    null));
            confirmButton.setBackgroundDrawable(ResourcesCompat.getDrawable(
                    getContext().getResources(),
                    R.drawable.cmgame_sdk_bg_quit_confirm_2_selector,
                    null));
            cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cmgame_sdk_game_yellow));
            confirmButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cmgame_sdk_game_red));
    }

    private void loadAd() {
        //根据屏幕大小判断是否需要加载广告
        if (ActivityUtils.isTablet(getContext())) {
            // Only tablet screens load an ad; on phones adShown stays false, so dismiss skips
            // destroyAd.
            adShown = true;
            adContainer = findViewById(R.id.cmgame_sdk_ad_container);
            // The game name and id from the constructor go to the ad manager.
            GameEndAdManager.getInstance().showAd(adContainer, gameName, gameId);
        }
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void loadRecommend() {
        // When recommendations are off in AppConfig or there are no ids, the strip is hidden and
        // the button row gets fixed dp margins of 90, 210, 90 and 160 instead.
        if (!AppConfig.isRecommendEnabled() || gameIds.size() <= 0) {
            divider.setVisibility(View.GONE);
            recommendTipView.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.GONE);
            LinearLayout.LayoutParams buttonLayoutParam = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            buttonLayoutParam.setMargins(DisplayUtils.dpToPx(getContext(), 90),
                    DisplayUtils.dpToPx(getContext(), 210),
                    DisplayUtils.dpToPx(getContext(), 90),
                    DisplayUtils.dpToPx(getContext(), 160));
            return;
        }

        ViewGroup recommendView = null;
        // 根据 reportSource 加载游戏推荐内容
        switch (reportSource) {
            // Source 1 uses SubscribeRecommendView and source 2 uses NormalRecommendView; both
            // show the same ids and handle a game start the same way.
            case 1:
                SubscribeRecommendView subscribeRecommendView = new SubscribeRecommendView(this.getContext());
                recommendView = subscribeRecommendView;
                subscribeRecommendView.setShowData(gameIds);
                subscribeRecommendView.setGameStartListener(new GameStartListener() {
                    @Override
                    public void onGameStart(String joinGameId) {
                        //用于上报的参数
                        GameInfo gameInfo = GameInfoStore.getGameInfo(joinGameId);

                        // The report carries the picked game's name only when the store knows the
                        // id; the dismiss and the listener call happen either way.
                        if (gameInfo != null) {
                            new QuitDialogReport()
                                    .reportAction((byte) 2, (byte) reportSource, gameInfo.getName(), (byte) 1);
                        }
                        // Dismissing first also destroys any ad before the listener starts the new
                        // game.
                        dismiss();

                        if (listener != null) {
                            listener.onGameStart(joinGameId);
                        }
                    }
                });
                break;
            case 2:
                NormalRecommendView normalRecommendView = new NormalRecommendView(this.getContext());
                recommendView = normalRecommendView;
                normalRecommendView.setShowData(gameIds);
                normalRecommendView.setGameStartListener(new GameStartListener() {
                    @Override
                    public void onGameStart(String joinGameId) {
                        GameInfo gameInfo = GameInfoStore.getGameInfo(joinGameId);
                        if (gameInfo != null) {
                            new QuitDialogReport()
                                    .reportAction((byte) 2, (byte) reportSource, gameInfo.getName(), (byte) 1);
                        }
                        dismiss();

                        if (listener != null) {
                            listener.onGameStart(joinGameId);
                        }
                    }
                });
                break;
            default:
                break;
        }
        // Covers a source outside 1 and 2, where no view is built and the container stays empty.
        if (recommendView != null) {
            recommendContainer.addView(recommendView);
        }
    }

    @Override
    public void show() {
        super.show();

        // The window is resized after super.show() on every show, and each show sends one report
        // with the constructor's game name.
        updateWindowSize();
        new QuitDialogReport().reportAction((byte) 1, (byte) reportSource, gameName, (byte) 1);
    }

    private void updateWindowSize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();

            // 适配pad宽度
            if(ActivityUtils.isTablet(getContext())) {

                // Tablet width is 82% of the screen, so 1600 px gives 1312 px; gravity is left
                // unchanged.
                params.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.82f);

            }else {
                // Phone width is 63% of the screen and centered, so 1080 px gives (int) 680.4 =
                // 680 px; height wraps the content in both cases.
                params.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.63);
                window.setGravity(Gravity.CENTER);
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }


    @Override
    public void onClick(View view) {
        // Confirm and cancel each send a report before calling the listener; the close icon calls
        // onCancel without a report.
        if (view.getId() == R.id.cmgame_sdk_tv_quit_btn) {
            new QuitDialogReport().reportAction((byte) 3, (byte) reportSource, gameName, (byte) 1);
            if (listener != null) {
                listener.onConfirmExit();
            }
        } else if (view.getId() == R.id.cmgame_sdk_tv_cancel_btn) {
            new QuitDialogReport().reportAction((byte) 4, (byte) reportSource, gameName, (byte) 1);
            if (listener != null) {
                listener.onCancel();
            }
        } else if (view.getId() == R.id.cmgame_sdk_iv_close_btn) {
            if (listener != null) {
                listener.onCancel();
            }
        }

        // Every click, even one from an unmatched view, ends by dismissing.
        this.dismiss();
    }

    @Override
    public void dismiss() {
        //销毁广告
        if (adShown) {
            GameEndAdManager.getInstance().destroyAd();
        }

        super.dismiss();
    }

    /**
     * Callbacks for the three ways the dialog ends; the listener may be null, and every call site
     * checks for that.
     */
    public interface ExitListener {
        void onConfirmExit();

        void onGameStart(String gameId);

        void onCancel();
    }
}
