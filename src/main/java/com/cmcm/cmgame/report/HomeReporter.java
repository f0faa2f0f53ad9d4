/*
 * Reports game shows and clicks on list pages as cmgame_home events. Both public methods feed one
 * private builder and differ only in the action code. The single shared instance holds nothing but
 * constants, so any caller may use it. ReportParams bundles the five placement values that
 * reportShow and reportClick take as their last arguments.
 */
package com.cmcm.cmgame.report;

import android.content.ContentValues;

import com.talrabex.report.sdk.core.GameSdk;

import java.util.List;

/** Shows and clicks of games in the lists, with where they sit (ReportParams). */
public class HomeReporter {
    private static final HomeReporter INSTANCE = new HomeReporter();
    /**
     * Action codes written to the action key: 1 for a show, 2 for a click.
     */
    private static final int ACTION_SHOW = 1;
    private static final int ACTION_CLICK = 2;

    public static HomeReporter getInstance() {
        return INSTANCE;
    }

    public void reportShow(String gameId, String keyword, List<String> tags, String pageType,
                           String sectionName, String version, int type, int position) {
        report(ACTION_SHOW, gameId, keyword, tags, pageType, sectionName, version, type, position);
    }

    public void reportClick(String gameId, String keyword, List<String> tags, String pageType,
                            String sectionName, String version, int type, int position) {
        report(ACTION_CLICK, gameId, keyword, tags, pageType, sectionName, version, type, position);
    }

    private void report(int action, String gameId, String keyword, List<String> tags, String pageType,
                        String sectionName, String version, int type, int position) {
        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("game_id", gameId);
        values.put("keyword", keyword);
        // ActionReporter.joinTags joins the tags with commas, and null becomes an empty string.
        values.put("tags", ActionReporter.joinTags(tags));
        values.put("page_type", pageType);
        values.put("section_name", sectionName);
        values.put("version", version);
        values.put("type", type);
        values.put("position", position);
        GameSdk.report("cmgame_home", values, false);
    }

    /** Where a game sits: page, section, layout version, and its type (row) and position. */
    public static class ReportParams {
        /**
         * All fields are final and set once in the constructor, so one instance may be shared
         * between reports.
         */
        public final String pageType;
        public final String sectionName;
        public final String version;
        public final int type;
        public final int position;

        public ReportParams(String pageType, String sectionName, String version, int type, int position) {
            this.pageType = pageType;
            this.sectionName = sectionName;
            this.version = version;
            this.type = type;
            this.position = position;
        }
    }
}
