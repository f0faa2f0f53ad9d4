/*
 * Immutable wrapper for a crash kind's name; toString returns the name, so the object can be
 * joined into keys directly.
 */
package com.bytedance.tea.crash;

/** A named kind of crash; its name ends the crash's unique key. */
public final class CrashIdentity {
    private final String mName;

    public CrashIdentity(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
