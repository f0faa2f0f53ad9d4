/*
 * Reports a game tile's exposure to HomeReporter at most once per bound game. refresh() does both
 * the check and the report. It runs when called directly and whenever ObserverHub triggers; the
 * view is registered with the hub while attached and unregistered on detach. setGameInfo re-arms
 * the report, so a recycled tile reports its new game.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.observer.ObserverHub;
import com.cmcm.cmgame.report.HomeReporter;
import com.cmcm.cmgame.utils.ViewUtils;

/**
 * A game tile of the home list. It reports its game shown once per game set, on refresh or when
 * the list notifies the hub, as soon as half of it is on screen.
 */
public class GameItemView extends FrameLayout {

    private GameInfo gameInfo;
    private String themeName = "";
    private String styleVer = "";
    private int indexX;
    private int indexY;
    /**
     * Reset only by setGameInfo, even when the same game is bound again.
     */
    private boolean reported;

    /**
     * Kept in a field so the same instance is passed to addListener and removeListener.
     */
    private final ObserverHub.Listener showListener = new ObserverHub.Listener() {
        @Override
        public void onTrigger() {
            refresh();
        }
    };

    public GameItemView(Context context) {
        super(context);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        reported = false;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setStyleVer(String styleVer) {
        this.styleVer = styleVer;
    }

    /** The home reports carry no tab, so the tab id is not kept. */
    public void setTabId(String tabId) {
    }

    public void setRecycleViewIndexX(int indexX) {
        this.indexX = indexX;
    }

    public void setRecycleViewIndexY(int indexY) {
        this.indexY = indexY;
    }

    public void refresh() {
        // Nothing is sent before a game is bound, after it has been reported, or while ViewUtils
        // finds the view not visible. A later trigger tries again.
        if (gameInfo == null || reported || !ViewUtils.isViewVisible(this)) {
            return;
        }
        reported = true;
        // The second argument is empty and the list name is fixed; indexX and indexY are the
        // position last set on this tile.
        HomeReporter.getInstance().reportShow(gameInfo.getGameId(), "", gameInfo.getTypeTagList(),
                "hp_list", themeName, styleVer, indexX, indexY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps a detached, recycled tile from being refreshed by
        // the hub.
        ObserverHub.getInstance().addListener(showListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverHub.getInstance().removeListener(showListener);
    }
}
