/*
 * Clamps a priority at zero: -3 becomes 0, and 5 stays 5.
 */
package com.cmcm.cmgame.utils;

public class PriorityUtils {

    /**
     * A priority is never below 0, so a negative offset cannot push it under the lowest rank.
     */
    public static int resolve(int priority) {
        return Math.max(0, priority);
    }
}
