/*
 * Lazily created process-wide wrapper around one PromptDbHelper, letting the notifier read a
 * game's prompt record and mark the game as prompted now.
 */
package com.cmcm.cmgame.gameshortcut.notify;

import com.cmcm.cmgame.gameshortcut.db.PromptDbHelper;
import com.cmcm.cmgame.gameshortcut.model.PromptRecord;
import com.cmcm.cmgame.utils.AppConfig;
import com.cmcm.cmgame.utils.LazyHolder;

public class ShortcutCache {

    private static final LazyHolder<ShortcutCache> instanceHolder = new LazyHolder<ShortcutCache>() {
        @Override
        protected ShortcutCache createInstance() {
            return new ShortcutCache();
        }
    };

    public static ShortcutCache getInstance() {
        return instanceHolder.get();
    }

    private final PromptDbHelper cacheDb;

    private ShortcutCache() {
        cacheDb = new PromptDbHelper(AppConfig.getContext());
    }

    public PromptRecord getRecord(String gameId) {
        return cacheDb.queryRecord(gameId);
    }


    public void recordPrompt(String gameId) {
        // Count is always 1 and the row is replaced, so repeated prompts only refresh the
        // timestamp; the count never grows through this path.
        PromptRecord record = new PromptRecord(gameId, System.currentTimeMillis(), 1);
        cacheDb.saveRecord(record);
    }
}
