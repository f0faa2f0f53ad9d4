/*
 * "a/b" becomes "a/b/" while "a/b/" stays as it is, using the platform separator.
 */
package com.cmcm.cmgame.utils;

import java.io.File;

public class PathUtils {
    /** The path ending in the file separator. */
    public static String withSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
