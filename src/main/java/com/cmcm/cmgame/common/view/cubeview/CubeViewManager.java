/*
 * Single shared hub that forwards each scroll state to every registered card listener.
 */
package com.cmcm.cmgame.common.view.cubeview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the cards when the list's scroll state changes (RecyclerView's states; 0 is idle).
 */
public class CubeViewManager {

    private static final CubeViewManager INSTANCE = new CubeViewManager();
    /**
     * Copy-on-write lets a listener remove itself during notifyStateChanged without breaking the
     * loop. Each notify walks the list as it stood when the loop began.
     */
    private final List<CubeLayoutListener> listeners = new CopyOnWriteArrayList<>();

    public interface CubeLayoutListener {
        void onStateChanged(int state);
    }

    public static CubeViewManager getInstance() {
        return INSTANCE;
    }

    public void addLayoutListener(CubeLayoutListener listener) {
        // Duplicates are skipped, so a listener added twice is called once and a single remove
        // drops it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLayoutListener(CubeLayoutListener listener) {
        listeners.remove(listener);
    }

    public void notifyStateChanged(int state) {
        for (CubeLayoutListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }
}
