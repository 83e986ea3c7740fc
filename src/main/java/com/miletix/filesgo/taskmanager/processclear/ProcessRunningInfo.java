/*
 * Plain holder with public fields and no logic; NotificationBoostActivity reads only packageName.
 */
package com.miletix.filesgo.taskmanager.processclear;

/**
 * An app found running or recently used: when it was last used (-1 when unknown) and when the list
 * was taken.
 */
public class ProcessRunningInfo {
    public String packageName;
    public long lastUsedTime;
    public long snapshotTime;
}
