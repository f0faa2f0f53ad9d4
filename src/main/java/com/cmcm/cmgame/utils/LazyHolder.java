/*
 * Lazy single instance with double-checked locking: the unlocked read skips the lock once the
 * instance exists, and the locked read keeps two threads from both creating it.
 */
package com.cmcm.cmgame.utils;

/** Holds one instance, created on the first get(). */
public abstract class LazyHolder<T> {
    /**
     * volatile makes a created instance fully visible to threads that skip the lock.
     */
    private volatile T instance;

    protected abstract T createInstance();

    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    // A null result is not kept, so the next get calls createInstance again.
                    instance = createInstance();
                }
            }
        }
        return instance;
    }
}
