/*
 * Keeps one process-wide list of listeners and calls each one's onTrigger when notifyListeners
 * runs. All three list operations lock on the hub, so registration and notification from different
 * threads never interleave.
 */
package com.cmcm.cmgame.observer;

import java.util.ArrayList;
import java.util.List;

public class ObserverHub {
    private List<Listener> listeners = new ArrayList();
    public interface Listener {
        public void onTrigger();
    }

    public synchronized void notifyListeners() {
        // Listeners run in registration order while the hub's lock is held.
        for (Listener l : listeners) {
            if (null != l) {
                l.onTrigger();
            }
        }
    }

    public synchronized void addListener(Listener l) {
        if (null != l) {
            // Duplicates by equals are skipped, so each listener is called at most once per
            // notification.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public synchronized void removeListener(Listener l) {
        if (null != l) {
            listeners.remove(l);
        }
    }

    private ObserverHub() {}

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static final class Holder {
        private static final ObserverHub INSTANCE = new ObserverHub();
    }

    public static ObserverHub getInstance() {
        return Holder.INSTANCE;
    }
}
