/*
 * Random ints from one shared Random.
 */
package com.cmcm.cmgame.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random int in [0, bound).
     */
    public static int randomInt(int bound) {
        // bound must be positive, or nextInt throws IllegalArgumentException.
        return RANDOM.nextInt(bound);
    }

    /**
     * A random int in [min, max).
     */
    public static int randomInt(int min, int max) {
        // max must exceed min: randomInt(3, 7) returns 3, 4, 5 or 6.
        return min + randomInt(max - min);
    }
}
