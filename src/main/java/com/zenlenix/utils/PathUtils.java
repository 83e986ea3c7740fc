/*
 * Turns paths into absolute form and names the folder a file sits in, used to group files.
 */
package com.zenlenix.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File paths: their absolute form and the folder a file is listed under.
 */
public class PathUtils {

    /** The absolute form of path, or null when there is none. */
    public static String normalize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A relative path is resolved against the process's working directory.
        return new File(path).getAbsolutePath();
    }

    /** The name of the folder holding the file, e.g. "Camera" for ".../DCIM/Camera/a.jpg". */
    public static String getTabKey(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File parent = new File(path).getParentFile();
        // A path with no parent folder, such as a bare file name, gives "".
        return parent == null ? "" : parent.getName();
    }
}
