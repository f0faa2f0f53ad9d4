/*
 * Extends the insert ad listener with a check that the host screen is in front.
 */
package com.bridatec.base.ad.listener;

/** A screen that takes an insert ad: its events, and whether the screen is in front to show it. */
public interface AdHostCallback extends InsertAdListener {
    boolean isShowing();
}
