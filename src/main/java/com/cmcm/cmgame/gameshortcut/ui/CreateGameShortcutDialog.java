/*
 * Shows a dialog that the user cannot cancel and that offers to put a game's shortcut on the home
 * screen, reporting each step. showFor stores the ShortcutInfo and then shows the dialog. onStart
 * reports the showing and registers a ShortcutCore callback, and onStop removes it again. The
 * create button checks the shortcut permission, builds a ShortcutRequest from the icon in bigImage
 * and the game's data, and hands it to ShortcutCore. Success comes back through the callback,
 * which shows a toast and sends a report.
 */
package com.cmcm.cmgame.gameshortcut.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.common.dialog.BaseDialog;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gameshortcut.activity.GameShortcutDelegateActivity;
import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.shortcut.core.ShortcutCallback;
import com.cmcm.shortcut.core.ShortcutCallbackAdapter;
import com.cmcm.shortcut.core.ShortcutCore;
import com.cmcm.shortcut.core.ShortcutRequest;
import com.cmcm.shortcut.util.ShortcutPermission;

public class CreateGameShortcutDialog extends BaseDialog implements View.OnClickListener {
    private ImageView bigImage;
    /**
     * Set only by showFor. Every use checks it for null, so without it the dialog skips the
     * images, title, reports and shortcut creation.
     */
    private ShortcutInfo gameInfo;

    /**
     * Registered only between onStart and onStop, so a creation that finishes while the dialog is
     * not started gives no toast or report.
     */
    private ShortcutCallback createListener = new ShortcutCallbackAdapter() {
        @Override
        public void onShortcutCreated(String sceneId, String shortcutId, String type) {
            Toast.makeText(getContext(), R.string.cmgame_sdk_create_game_shortcut_create_success_tips, Toast.LENGTH_SHORT).show();
            reportAction(26);
        }
    };

    public CreateGameShortcutDialog(Activity context) {
        super(context);
        // Back presses and outside touches do not close the dialog; only the close button calls
        // dismiss.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cmgame_sdk_create_game_shortcut_dialog;
    }

    @Override
    protected void initView() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        ImageView littleImage = findViewById(R.id.little_img);
        bigImage = findViewById(R.id.big_img);
        findViewById(R.id.create_shortcut_btn).setOnClickListener(this);
        findViewById(R.id.open_setting_btn).setOnClickListener(this);
        TextView gameTitle = findViewById(R.id.game_title);
        TextView openSettingDetail = findViewById(R.id.open_setting_detail);
        // The string resource holds HTML markup, so it is parsed into styled text instead of being
        // shown raw.
        openSettingDetail.setText(Html.fromHtml(getContext().getString(R.string.cmgame_sdk_create_game_shortcut_open_setting_detail)));
        if (gameInfo != null) {
            ImageLoader.load(getContext(), gameInfo.getIconUrl(), littleImage);
            // The same icon also goes into bigImage, whose drawable later becomes the shortcut
            // icon in createShortcut.
            ImageLoader.load(getContext(), gameInfo.getIconUrl(), bigImage);
            gameTitle.setText(gameInfo.getTitle());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        reportDialogShown();
        ShortcutCore.getInstance().addCallback(createListener);
    }

    private void reportDialogShown() {
        reportAction(22);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShortcutCore.getInstance().removeCallback(createListener);
    }

    /**
     * 显示游戏快捷方式弹框
     */
    public void showFor(ShortcutInfo gameInfo) {
        // Stored before show because onStart, which show triggers, reports with this game's title.
        this.gameInfo = gameInfo;
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.create_shortcut_btn) {
            createShortcut();
        } else if (v.getId() == R.id.open_setting_btn) {
            openShortcutSettings();
            // The create button sends its own report from inside createShortcut, so only this
            // branch reports here.
            reportAction(24);
        }
    }

    /**
     * 创建快捷方式
     */
    private void createShortcut() {
        if (gameInfo == null) {
            return;
        }
        // Reported before the permission and icon checks, so every press with a game set is
        // counted, even when no request is made.
        reportCreateClick();
        if (!hasShortcutPermission()) {
            openShortcutSettings();
            Toast.makeText(getContext(), R.string.cmgame_sdk_create_game_shortcut_open_setting_tips, Toast.LENGTH_LONG).show();
            return;
        }
        Drawable iconImg = bigImage.getDrawable();
        // When bigImage holds no image there is nothing to use as the shortcut icon, so the user
        // gets the no-network message instead.
        if (iconImg == null) {
            Toast.makeText(getContext(), R.string.cmgame_sdk_fail_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        ShortcutRequest.Builder builder = new ShortcutRequest.Builder(getContext(), gameInfo.getId());
        // The shortcut id is the game's id, and both labels are its title. setUpdateIfExists(true)
        // asks for an existing shortcut with that id to be updated.
        builder.setIcon(iconImg).setIntent(GameShortcutDelegateActivity.createIntent(getContext(),
                gameInfo)).setUpdateIfExists(true).setShortLabel(gameInfo.getTitle()).setLongLabel(gameInfo.getTitle());
        ShortcutRequest shortcutRequest = builder.build();
        try {
            ShortcutCore.getInstance().createShortcut(getContext(), shortcutRequest);
        } catch (Exception e) {
            // Failures are only logged; the user gets no message from this path.
            Logger.error("CreateGameShortcutDialog", "创建快捷方式异常", e);
        }
    }

    private void reportCreateClick() {
        reportAction(23);
    }

    /**
     * Every report passes through here. It is dropped when no game is set, and otherwise carries
     * the game's title.
     */
    private void reportAction(int actionId) {
        if (gameInfo == null) {
            return;
        }
        new ActionReporter().setGameName(gameInfo.getTitle()).setAction(actionId).report();
    }

    /**
     * 打开桌面快捷方式设置
     */
    private void openShortcutSettings() {
        ShortcutCore.getInstance().openPermissionSetting(getContext());
    }

    /**
     * 是否具有创建快捷方式权限
     */
    private boolean hasShortcutPermission() {
        int permissionStatus = ShortcutPermission.check(getContext());
        // Only a status of -1 counts as missing permission; any other value lets creation go
        // ahead.
        return permissionStatus != -1;
    }
}
