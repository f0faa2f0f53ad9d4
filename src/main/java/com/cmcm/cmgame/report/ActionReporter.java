/*
 * Collects one action's fields in the instance through chained setters or the shortcut methods,
 * and report() copies them into a ContentValues sent as the cmgame_action event. Fields stay set
 * after reporting, so an instance reused for a second action repeats whatever the new call does
 * not overwrite.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;
import android.text.TextUtils;

import com.talrabex.report.sdk.core.GameSdk;

import java.util.List;

/** User actions in the game list and its cards, set fluently and sent with report(). */
public class ActionReporter {
    /** A click on a game inside a card; 20 is a card's exposure, 21 a click on it. */
    private static final int ACTION_CARD_CLICK = 21;

    /**
     * action is 0 until set; the string fields start empty, so unset ones report as empty text
     * rather than null.
     */
    private int action;
    private String gameName = "";
    private String gameId = "";
    private String pageId = "";
    private String fromTag = "";
    private String tabId = "";
    private String templateId = "";
    /**
     * Kept for the instance's whole life; each report() puts its keys again, replacing the earlier
     * values.
     */
    private final ContentValues values = new ContentValues();

    public static String joinTags(List<String> tags) {
        // Null gives an empty string; ["a", "b"] gives "a,b".
        return tags == null ? "" : TextUtils.join(",", tags);
    }

    public ActionReporter setAction(int action) {
        this.action = action;
        return this;
    }

    public ActionReporter setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public ActionReporter setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public ActionReporter setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public ActionReporter setFromTag(String fromTag) {
        this.fromTag = fromTag;
        return this;
    }

    public ActionReporter setTabId(String tabId) {
        this.tabId = tabId;
        return this;
    }

    public ActionReporter setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public void reportClick(String gameName, String tabId, String templateId) {
        // Always sends action 21, and the game id, page id and from tag stay as set earlier.
        reportAction(ACTION_CARD_CLICK, gameName, tabId, templateId);
    }

    public void reportAction(int action, String gameName, String tabId, String templateId) {
        setAction(action).setGameName(gameName).setTabId(tabId).setTemplateId(templateId).report();
    }

    /** A game tapped in a list: its place (x, y), tags and theme. */
    public void report(int action, String gameName, int x, int y, String tags, String themeName,
                       int reserved1, int reserved2, String tabId) {
        // These extra keys go in before the common ones that report() adds.
        values.put("x", x);
        values.put("y", y);
        values.put("tags", tags);
        values.put("theme_name", themeName);
        values.put("reserved1", reserved1);
        values.put("reserved2", reserved2);
        setAction(action).setGameName(gameName).setTabId(tabId).report();
    }

    public void report() {
        values.put("action", action);
        values.put("game_name", gameName);
        values.put("game_id", gameId);
        values.put("page_id", pageId);
        values.put("from_tag", fromTag);
        values.put("tab_id", tabId);
        values.put("template_id", templateId);
        GameSdk.report("cmgame_action", values, false);
    }
}
