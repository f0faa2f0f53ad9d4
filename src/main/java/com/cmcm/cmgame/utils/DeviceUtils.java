/*
 * Tells whether an optional class is present on the classpath.
 */
package com.cmcm.cmgame.utils;

public class DeviceUtils {

    /**
     * True when the app carries the GDT ad adapter that GameAdManager loads by name.
     */
    public static boolean isGdtSupported() {
        try {
            // Class.forName also initializes the class when it is found.
            Class.forName("com.talrario.gdtfit.GDTGameAd");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
