/*
 * Built through chained setters, then to() reads the game's H5 URL from GameInfoStore, appends
 * extParam as a query part, sends the result as plain text to the chosen app and reports the share
 * through a CmShareBean. The report goes out even when no app could take the intent.
 */
package com.cmcm.cmgame.sharelib;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

/** Shares a game's link, with its parameters, to one app through an Android send intent. */
public class CmShare {
    public enum SHARE_TYPE {
        /** A web link as text. */
        SEND_WEB
    }

    /** The target apps: package, and the share screen where the app has more than one. */
    public enum SHARE_MEDIA {
        /**
         * Apps with a class name get an explicit component; those with null get only a package and
         * the app picks its screen.
         */
        WEIXIN("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
        WEIXIN_CIRCLE("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
        QQ("com.tencent.mobileqq", null),
        QZONE("com.qzone", null);

        final String packageName;
        final String className;

        SHARE_MEDIA(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }
    }

    /**
     * context and media must be set before to(); action and gameId are copied into the report
     * bean.
     */
    private Context context;
    private int action;
    private String gameId;
    private String extParam = "";
    private SHARE_MEDIA media;

    public CmShare with(Context context) {
        this.context = context;
        return this;
    }

    public CmShare action(int action) {
        this.action = action;
        return this;
    }

    public CmShare gameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public CmShare extParam(String extParam) {
        this.extParam = extParam;
        return this;
    }

    /** SEND_WEB is the only type. */
    public CmShare type(SHARE_TYPE type) {
        return this;
    }

    public CmShare media(SHARE_MEDIA media) {
        this.media = media;
        return this;
    }

    /** Opens the target app's share screen with the link, and reports the share. */
    public void to() {
        GameInfo game = GameInfoStore.getGameInfo(gameId);
        // An unknown game id yields an empty URL, so the link is only the parameter part.
        String url = game == null ? "" : game.getH5Game().getH5_game_url();
        String link = url + (extParam.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + extParam);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link);
        if (media.className != null) {
            intent.setComponent(new ComponentName(media.packageName, media.className));
        } else {
            intent.setPackage(media.packageName);
        }
        try {
            // No app matching the intent throws here; the exception is caught and shown to the
            // user as a toast.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("CmShare", "no app for " + media, e);
            Toast.makeText(context, R.string.cmgame_sdk_share_no_app, Toast.LENGTH_SHORT).show();
        }

        CmShareBean bean = new CmShareBean();
        bean.setGameId(gameId);
        bean.setAction(action);
        bean.setMedia(media.name());
        // Runs after the share attempt whatever its outcome; media is reported by enum name, e.g.
        // QQ.
        new gamemoneysdk_share_info().reportShareAction(bean, "2");
    }
}
