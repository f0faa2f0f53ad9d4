/*
 * Reports its game's exposure through the shared ObserverHub. It registers its listener when
 * attached and removes it when detached, so only rows in a window hear hub triggers. Call the
 * game, tab id and template id setters before a trigger, because the report reads them only when
 * the trigger fires.
 */
package com.cmcm.cmgame.cube.rankcard.reportview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.observer.ObserverHub;
import com.cmcm.cmgame.report.ActionReporter;
import com.cmcm.cmgame.utils.ViewUtils;

/**
 * One game of the rank card. While attached it reports its game once, the first time the list
 * notifies the hub with it on screen (action 6, as the list rows do).
 */
public class RankCardReportLayout extends RelativeLayout {

    private GameInfo gameInfo;
    private String tabId;
    private String templateId;

    /**
     * A single listener per layout, kept in a field so the same object can be added and later
     * removed from the hub.
     */
    private final ObserverHub.Listener showListener = new ObserverHub.Listener() {
        @Override
        public void onTrigger() {
            // Three gates: no game set, the game already reported, or the row not visible on
            // screen; any one of them ends the trigger silently.
            if (gameInfo == null || !gameInfo.isNeedReportVisible() || !ViewUtils.isViewVisible(RankCardReportLayout.this)) {
                return;
            }
            // The flag is cleared before the report goes out, so every later trigger stops at the
            // gate above. It lives on the GameInfo, not on the view, so it follows the game when
            // rows are rebound.
            gameInfo.setNeedReportVisible(false);
            new ActionReporter().setAction(6).setGameName(gameInfo.getName())
                    .setTabId(tabId).setTemplateId(templateId).report();
        }
    };

    public RankCardReportLayout(Context context) {
        super(context);
    }

    public RankCardReportLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers the listener again, matching the removal on detach, so the hub
        // never keeps a detached row.
        ObserverHub.getInstance().addListener(showListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverHub.getInstance().removeListener(showListener);
    }
}
