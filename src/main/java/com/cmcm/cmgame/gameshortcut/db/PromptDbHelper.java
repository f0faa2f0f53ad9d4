/*
 * Keeps one prompt row per game id in a single-table SQLite database and reads it back.
 * queryRecord and saveRecord each open the database, run one query or one replace, and close it
 * again in finally. A failed read is logged and returns null, which callers cannot tell apart from
 * a missing record. A failed replace is logged and dropped.
 */
package com.cmcm.cmgame.gameshortcut.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcm.cmgame.common.log.Logger;
import com.cmcm.cmgame.gameshortcut.model.PromptRecord;

public class PromptDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cmgame_shortcut_guide.db";
    private static final int DB_VERSION = 1;

    private static final String TAG = "GameShortcutSQLite";

    private static final String TABLE_NAME = "prompt_info";

    // 字段名
    interface Column {
        String GAME_ID = "gameId";
        String LAST_TIME = "lastTime";
        String COUNT = "count";
    }

    public PromptDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // gameId is the primary key, so a game has at most one row; saveRecord relies on this to
        // overwrite rather than add rows.
        String sql = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME +
                "(" +
                Column.GAME_ID + " VARCHAR(64) PRIMARY KEY, " +
                Column.LAST_TIME + " TIMESTAMP, " +
                Column.COUNT + " INTEGER" +
                ")";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // empty
    }

    public PromptRecord queryRecord(String gameId) {
        PromptRecord value = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();
            String columns[] = new String[]{Column.GAME_ID, Column.LAST_TIME, Column.COUNT};
            String whereId = Column.GAME_ID + "=?";
            cursor = db.query(TABLE_NAME,
                    columns,
                    whereId,
                    new String[]{gameId},
                    null,
                    null,
                    null);
            // Reads only the first matching row, which is the only one given the primary key; with
            // no match, value stays null.
            if (cursor.moveToFirst()) {
                PromptRecord record = new PromptRecord();
                value = record;
                record.setGameId(cursor.getString(cursor.getColumnIndex(Column.GAME_ID)));
                // Stored as a long in milliseconds, the form ShortcutCache writes via
                // System.currentTimeMillis().
                record.setLastTime(cursor.getLong(cursor.getColumnIndex(Column.LAST_TIME)));
                record.setCount(cursor.getInt(cursor.getColumnIndex(Column.COUNT)));
            }
        } catch (Exception e) {
            Logger.error(TAG, "queryWithGameId 异常", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Null both when the game has no row and when the query threw.
        return value;
    }

    public void saveRecord(PromptRecord record) {
        // Opened before the try, so a failure to open the database reaches the caller instead of
        // being logged.
        SQLiteDatabase db = getReadableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Column.GAME_ID, record.getGameId());
            values.put(Column.LAST_TIME, record.getLastTime());
            values.put(Column.COUNT, record.getCount());
            // replace removes any existing row with the same gameId and inserts this one, so
            // lastTime and count are overwritten, not accumulated.
            db.replace(TABLE_NAME, null, values);
        } catch (Exception e) {
            Logger.warn(TAG, "insert异常：" + e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
