/*
 * One static counter shared by several screens; it lives only in process memory, so it resets to 0
 * whenever the process restarts.
 */
package com.selritec.scanner.base;

/**
 * What the junk scan leaves pending: the bytes of junk the last junk list found
 * (CleanManager.setTotalSize), less what the cleaning screen has freed since.
 */
public class RubbishCleanScanActivity {
    public static long pendingJunkSize;
}
