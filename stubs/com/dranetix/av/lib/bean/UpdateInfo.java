/*
 * Stand-in for the antivirus engine's update answer (the engine is a third-party library; see
 * clean.AvDbManager). status: -1 the check failed, 0 the signatures are up to date, 1 a newer
 * signature list is offered.
 */
package com.dranetix.av.lib.bean;

public class UpdateInfo {
    public int status;
    public String version;
    /** Bytes to download. */
    public long size;
}
