/*
 * Builds a horizontal row of equal-width game cells from a list of ids. setShowData looks each id
 * up in GameInfoStore, skips the ids it doesn't know, and adds a cell with a 48dp icon above a
 * one-line name. A tap on a cell passes that game's id to the GameStartListener set at tap time,
 * so the listener can be set before or after the data.
 */
package com.cmcm.cmgame;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.gamedata.GameInfoStore;
import com.cmcm.cmgame.common.image.ImageLoader;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.DisplayUtils;

import java.util.List;

/** The exit dialog's recommended games: a row of icons with names; a tap starts that game. */
public class SubscribeRecommendView extends LinearLayout {
    /**
     * Read at click time. While none is set, taps do nothing.
     */
    private GameStartListener gameStartListener;

    public SubscribeRecommendView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** One cell per id whose game the SDK knows. */
    public void setShowData(List<String> gameIds) {
        // Clears the old cells, so each call shows only the given ids.
        removeAllViews();
        for (String gameId : gameIds) {
            GameInfo info = GameInfoStore.getGameInfo(gameId);
            if (info != null) {
                // Width 0 with weight 1 splits the row evenly. For example, with four ids of which
                // one is unknown, three cells each get a third.
                addView(createCell(info), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    public void setGameStartListener(GameStartListener listener) {
        gameStartListener = listener;
    }

    private View createCell(final GameInfo info) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // 48dp converted to pixels for this screen; the icon is square.
        int size = DisplayUtils.dpToPx(getContext(), 48);
        ImageView icon = new ImageView(getContext());
        cell.addView(icon, new LayoutParams(size, size));
        ImageLoader.loadWithOptions(getContext(), info.getIconUrl(), icon,
                R.drawable.cmgame_sdk_default_loading_game);
        TextView name = new TextView(getContext());
        name.setText(info.getName());
        name.setSingleLine();
        cell.addView(name);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameStartListener != null) {
                    gameStartListener.onGameStart(info.getGameId());
                }
            }
        });
        return cell;
    }
}
