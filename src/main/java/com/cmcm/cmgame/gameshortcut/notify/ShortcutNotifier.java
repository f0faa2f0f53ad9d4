/*
 * Decides when to offer a game shortcut dialog for one game inside one activity. startWatching
 * records the start time and checks in the background whether a prompt is already stored. The host
 * then polls shouldShowShortcut, which passes once the configured interval has elapsed, no prompt
 * is known and a valid ShortcutInfo exists. showShortcut then shows the dialog and stores the
 * prompt in the background; it relies on the info loaded by a passing shouldShowShortcut call.
 */
package com.cmcm.cmgame.gameshortcut.notify;

import android.app.Activity;

import com.cmcm.cmgame.gameshortcut.model.PromptRecord;
import com.cmcm.cmgame.gameshortcut.model.ShortcutInfo;
import com.cmcm.cmgame.gameshortcut.ui.CreateGameShortcutDialog;
import com.cmcm.cmgame.utils.TaskRunner;

public class ShortcutNotifier {

    /**
     * Volatile because the background tasks set it while the host thread reads it.
     */
    private volatile boolean notified;

    private long watchStartTime;

    private Activity activity;

    private String gameId;

    private ShortcutInfo info;

    private CreateGameShortcutDialog dialog;

    public ShortcutNotifier(Activity activity, String gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public void startWatching() {
        watchStartTime = System.currentTimeMillis();
        TaskRunner.execute(new TaskRunner.Task("GameShortcutNotifyHandler") {
            @Override
            public void run() {
                PromptRecord record = loadPromptRecord();
                // Any stored record, whatever its count, counts as already prompted and suppresses
                // the dialog. No record leaves a prompt shown meanwhile counted.
                if (record != null) {
                    notified = true;
                }
            }
        });
    }

    private PromptRecord loadPromptRecord() {
        return ShortcutCache.getInstance().getRecord(gameId);
    }

    public boolean shouldShowShortcut() {
        // 未开始监测
        if (watchStartTime <= 0) {
            return false;
        }

        // 已经提示过
        if (notified) {
            return false;
        }


        // 指定时间后才显示
        long interval = getShowInterval();
        // Example: a start at 10000 and an interval of 30000 stay false until the current time
        // passes 40000; an interval of 0 passes after any positive elapsed time.
        long elapsed = System.currentTimeMillis() - watchStartTime;
        if (elapsed <= interval) {
            return false;
        }

        // 读取游戏快捷方式信息
        info = loadShortcutInfo();
        if (!isInfoValid(info)) {
            return false;
        }

        return true;
    }

    private long getShowInterval() {
        return ShortcutConfigManager.getInstance().getConfigTime();
    }

    private ShortcutInfo loadShortcutInfo() {
        return ShortcutConfigManager.getInstance().getShortcutInfo(gameId);
    }

    private boolean isInfoValid(ShortcutInfo info) {
        return info != null && info.isValid();
    }

    public void showShortcut() {
        // With no earlier call to shouldShowShortcut, info is null and nothing is shown.
        if (info == null) {
            return;
        }
        showDialog(info);
        // Set right after showing so polling stops at once, before the background write finishes.
        notified = true;
        recordPrompt();
    }

    private void showDialog(ShortcutInfo info) {
        if (dialog == null) {
            // Created on first use and reused for later shows and for dismissDialog.
            dialog = new CreateGameShortcutDialog(activity);
        }
        dialog.showFor(info);
    }

    private void recordPrompt() {
        TaskRunner.execute(new TaskRunner.Task("GameShortcutNotifyHandler") {
            @Override
            public void run() {
                ShortcutCache.getInstance().recordPrompt(gameId);
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
