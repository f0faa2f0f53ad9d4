package com.cmcm.cmgame.utils;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random int in [0, bound).
     */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    public static int randomInt(int bound) {
        return nextInt(bound);
    }

    public static int randomOffset(int bound) {
        return nextInt(bound);
    }

    public static int randomBelow(int bound) {
        return nextInt(bound);
    }

    /**
     * A random int in [min, max).
     */
    public static int randomInt(int min, int max) {
        return min + nextInt(max - min);
    }

    public static int randomBetween(int min, int max) {
        return randomInt(min, max);
    }
}
