/*
 * Reports Tinker patch-loading callbacks as one-line events: each callback passes a short tag such
 * as lr_md5m and a compact text of its chosen arguments to BuglyEventLogger.buglyLog, leaving the
 * other arguments out.
 */
package com.tencent.buglyx;

import com.tencent.buglyx.internal.BuglyEventLogger;
import com.tencent.tinker.lib.reporter.LoadReporter;

import java.io.File;

class MyLoadReporter implements LoadReporter {
    private final BuglyEventLogger event;

    MyLoadReporter(BuglyEventLogger event) {
        this.event = event;
    }

    /**
     * Joins the class name and message with a bar, e.g. an IOException with message "disk full"
     * gives "java.io.IOException|disk full"; a null message appears as "null".
     */
    static String describe(Throwable throwable) {
        return throwable.getClass().getName() + "|" + throwable.getMessage();
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        event.buglyLog("lr_fail", "file: " + patchFile + ", code" + errorCode);
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
        // Only the two versions are logged; the patch directory and current patch name are
        // dropped.
        event.buglyLog("lr_vcha", "ov: " + oldVersion + ", nv" + newVersion);
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        // A null throwable is written as "null" rather than passed to describe.
        event.buglyLog("lr_inter", "t:" + type + ",e:" + (e == null ? "null" : describe(e)));
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        // Only the load code is sent; the directory and cost are not.
        event.buglyLog("lr_r", "code:" + loadCode);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        event.buglyLog("lr_e", "code:" + errorCode + ",e:" + describe(e));
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        event.buglyLog("lr_fnf", "f:" + file + ",t:" + fileType);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        event.buglyLog("lr_md5m", "f:" + file + ",t:" + fileType);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        event.buglyLog("lr_inco", "ov:" + oldVersion + ",nv:" + newVersion + ",f:" + patchInfoFile);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        event.buglyLog("lr_cf", "f:" + patchFile + ",c:" + errorCode);
    }
}
