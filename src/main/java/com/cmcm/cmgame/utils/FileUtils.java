/*
 * Small file helpers that report failure by return value instead of throwing.
 */
package com.cmcm.cmgame.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    /** The directory, made if missing; null when there is none and it cannot be made. */
    public static File getDirectory(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File dir = new File(path);
        // A path that names an existing plain file fails both checks and yields null.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readText(String path) {
        try {
            // A null path or a missing file throws and ends in "".
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    public static boolean writeText(String path, String text) {
        try {
            // Creates or overwrites the file but not its parent directories, so a missing parent
            // returns false.
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
