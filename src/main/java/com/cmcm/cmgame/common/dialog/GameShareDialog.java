/*
 * Bottom sheet for one game. onCreate anchors a full-width window at the bottom and asks
 * GameInfoStore for the game, and the load callback fills the header and wires every control.
 * Clicks share to WeChat, WeChat Moments, QQ or QZone through CmShare, or pass feedback, reload
 * and bind on to the ShareListener, and every click then dismisses. When sharing is enabled, a
 * share report is sent with "1" once the info is shown and with "3" on cancel.
 */
package com.cmcm.cmgame.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.view.CmGameRoundImageView;
import com.cmcm.cmgame.account.AccountManager;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.sharelib.CmShare;
import com.cmcm.cmgame.sharelib.CmShareBean;
import com.cmcm.cmgame.sharelib.gamemoneysdk_share_info;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.CollectionUtils;
import com.cmcm.cmgame.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class GameShareDialog extends Dialog implements View.OnClickListener {
    private String gameId;
    /**
     * Passed to CmShare, to the share reports and to buildExtParam, where values from 100002 to
     * 200000 add extra parameters.
     */
    private int action;
    private ShareListener listener;

    public GameShareDialog(Activity activity, String gameId, int action) {
        super(activity, R.style.cmgamesdk_dialog);
        this.gameId = gameId;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        setContentView(R.layout.cmgame_sdk_dialog_game_more_list);
        // Outside touches don't cancel the dialog; the window fills the width, wraps its height
        // and sits at the bottom.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // The info loads after the layout is set, because the callback finds its views with
        // findViewById.
        loadGameInfo();
    }

    private void loadGameInfo() {
        // Anonymous ArrayList subclass holding just this dialog's game id.
        GameInfoStore.load(new ArrayList<String>(1) {
            {
                add(gameId);
            }
        }, new GameInfoStore.LoadCallback() {
            @Override
            public void onGameInfoLoaded(List<GameInfo> gameList) {
                // An empty result leaves the header blank and sets no click listener on any
                // control.
                if (CollectionUtils.isNotEmpty(gameList)) {
                    showGameInfo(gameList.get(0));
                }
            }
        });
    }

    private void showGameInfo(GameInfo gameInfo) {
        CmGameRoundImageView iconImage = findViewById(R.id.icon_image);
        ImageLoader.load(getContext(), gameInfo.getIconUrlSquare(), iconImage);

        TextView nameText = findViewById(R.id.text_name);
        nameText.setText(gameInfo.getName());

        TextView desText = findViewById(R.id.text_des);
        desText.setText(gameInfo.getSlogan());

        TextView numText = findViewById(R.id.text_num);
        // Shows the online count GameQuitDialog's grid stored under this game id, or 0 if none is
        // stored.
        int onlineNum = PreferenceUtils.getInt(gameInfo.getGameId(), 0);
        numText.setText(String.format(getContext().getResources().getString(
                R.string.cmgame_sdk_format_online_num), onlineNum));

        TextView uidText = findViewById(R.id.text_uid);
        uidText.setText("用戶: "+AccountManager.getInstance().getUserId());

        TextView bindText = findViewById(R.id.text_bind);

        findViewById(R.id.share_wechat_friend_ly).setOnClickListener(this);
        findViewById(R.id.share_wechat_friend_circle_ly).setOnClickListener(this);
        findViewById(R.id.share_qq_friend_ly).setOnClickListener(this);
        findViewById(R.id.share_qzone_ly).setOnClickListener(this);

        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_reload).setOnClickListener(this);
        findViewById(R.id.layout_bind).setOnClickListener(this);
        findViewById(R.id.butn_cancel).setOnClickListener(this);

        // With sharing off, the share line, title and group are hidden and no report is sent.
        if (!AppConfig.isShareEnabled()) {
            findViewById(R.id.line_share).setVisibility(View.GONE);
            findViewById(R.id.share_title).setVisibility(View.GONE);
            findViewById(R.id.share_group).setVisibility(View.GONE);
        } else {
            CmShareBean cmShareBean = new CmShareBean();
            cmShareBean.setGameId(gameId);
            cmShareBean.setAction(action);
            new gamemoneysdk_share_info().reportShareAction(cmShareBean, "1");
        }

        // With binding off, the bind row becomes INVISIBLE and keeps its space; otherwise an empty
        // stored masked mobile gives the login label and any stored value gives the logged label.
        if (!AppConfig.isAccountBindEnabled()) {
            findViewById(R.id.layout_bind).setVisibility(View.INVISIBLE);
        } else {
            bindText.setText(TextUtils.isEmpty(PreferenceUtils.getString("key_masked_mobile", ""))?
                    R.string.cmgame_sdk_item_login:
                    R.string.cmgame_sdk_item_logged
            );
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // WeChat and WeChat Moments shares call listener.onShare, QQ and QZone shares do not, and
        // each share passes buildExtParam(action).
        if (viewId == R.id.share_wechat_friend_ly) {
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.WEIXIN)
                    .to();

            if (listener != null) {
                listener.onShare();
            }
        } else if (viewId == R.id.share_wechat_friend_circle_ly) {
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.WEIXIN_CIRCLE)
                    .to();

            if (listener != null) {
                listener.onShare();
            }
        } else if (viewId == R.id.share_qq_friend_ly) {
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.QQ)
                    .to();
        } else if (viewId == R.id.share_qzone_ly) {
            new CmShare()
                    .with(getContext())
                    .action(action)
                    .gameId(gameId)
                    .extParam(buildExtParam(action))
                    .type(CmShare.SHARE_TYPE.SEND_WEB)
                    .media(CmShare.SHARE_MEDIA.QZONE)
                    .to();
        } else if (viewId == R.id.layout_feedback) {
            if (listener != null) {
                listener.onFeedback();
            }
        } else if (viewId == R.id.layout_reload) {
            if (listener != null) {
                listener.onReload();
            }
        } else if (viewId == R.id.layout_bind) {
            if (listener != null) {
                listener.onBind();
            }
        } else if (viewId == R.id.butn_cancel) {
            // Cancel sends the "3" report only when sharing is enabled, matching the "1" report
            // sent when the info is shown.
            if (AppConfig.isShareEnabled()) {
                CmShareBean cmShareBean = new CmShareBean();
                cmShareBean.setGameId(gameId);
                cmShareBean.setAction(action);
                new gamemoneysdk_share_info().reportShareAction(cmShareBean, "3");
            }
        }

        // Runs after every branch, shares included, so the dialog closes as the share starts.
        this.dismiss();
    }

    /**
     * Only actions from 100002 to 200000 inclusive get parameters; anything else yields "". For
     * 100005 the result is app_id=<app id>&scene_id=100005&parent_uid=<uid>&timestamp=<ms>.
     */
    private String buildExtParam(int addEnergyAction) {
        StringBuilder sb = new StringBuilder();
        if (addEnergyAction >= 100002
                && addEnergyAction <= 200000) {
          sb.append("app_id=").append(AppConfig.getAppId()).append("&")
            .append("scene_id=").append(addEnergyAction).append("&")
            .append("parent_uid=").append(AppConfig.getParentUid()).append("&")
            .append("timestamp=").append(System.currentTimeMillis());
        }
        return sb.toString();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the non-share menu rows and for WeChat shares; the listener is optional, and
     * each call site checks it for null.
     */
    public interface ShareListener {
        void onShare();
        void onFeedback();
        void onReload();
        void onBind();
    }
}
