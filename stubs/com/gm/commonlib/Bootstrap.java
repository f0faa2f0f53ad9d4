// Stand-in for the com.gm.commonlib common library's start-up, not the real one: init only
// records that it ran.
package com.gm.commonlib;

public class Bootstrap {
    private static boolean initialized;

    public static void init() {
        initialized = true;
    }
}
