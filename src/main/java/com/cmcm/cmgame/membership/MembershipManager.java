/*
 * Queues listeners, delivers one refresh result to all of them at once, then forgets them.
 */
package com.cmcm.cmgame.membership;

import com.cmcm.cmgame.membership.bean.MemberInfoRes;

import java.util.ArrayList;
import java.util.List;

/** Tells the listeners waiting for a membership refresh its result. */
public class MembershipManager {
    /**
     * Guarded by the class lock in both addListener and notifyUpdated.
     */
    private static final List<MembershipListener> LISTENERS = new ArrayList<>();

    /** A listener hears the next refresh only: one is added before each refresh. */
    public interface MembershipListener {
        default void onMemberInfoUpdated(MemberInfoRes info) {
        }
    }

    public static synchronized void addListener(MembershipListener listener) {
        LISTENERS.add(listener);
    }

    static void notifyUpdated(MemberInfoRes info) {
        List<MembershipListener> listeners;
        synchronized (MembershipManager.class) {
            // Copying and clearing under the lock, then calling outside it, lets a listener add
            // itself for the next refresh without a deadlock and without being called twice now.
            listeners = new ArrayList<>(LISTENERS);
            LISTENERS.clear();
        }
        for (MembershipListener listener : listeners) {
            listener.onMemberInfoUpdated(info);
        }
    }
}
