/*
 * Small file helpers: taking the name from a path, copying a file byte for byte, and deleting by
 * path.
 */
package com.zenlenix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File names, copies and deletes.
 */
public class FileUtils {

    /** The part after the last '/', or the path itself when it has none; null stays null. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no '/', lastIndexOf gives −1, so the substring starts at 0. A path ending in '/'
        // gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Copies from's bytes over to; to is created or overwritten. */
    public static void copyFile(File from, File to) throws IOException {
        // try-with-resources closes both streams, even when a read or write throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns −1 at end of stream. Each chunk writes only the n bytes actually read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** True when the file is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A path that does not exist counts as deleted. delete fails on a non-empty directory,
        // which gives false.
        return !file.exists() || file.delete();
    }
}
