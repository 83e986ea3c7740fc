/*
 * Plain holder for what is read from one APK archive and about its installed copy; the result
 * screen sets only filePath and reads appName and icon after ApkInfoUtils.loadApkInfo.
 */
package com.dranetix.av.lib.bean;

import android.graphics.drawable.Drawable;

/**
 * An APK file on storage, filled by ApkInfoUtils.loadApkInfo from the archive.
 */
public class ApkFileInfo {
    public String filePath;
    public String packageName;
    public String versionName;
    public String appName;
    public Drawable icon;
    public boolean installed;
    public boolean installedVersionOlder;
    /** The installed copy's APK, when the package is installed. */
    public String sourceDir;
}
