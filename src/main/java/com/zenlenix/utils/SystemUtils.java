/*
 * Compares the heap in use with the heap limit the runtime allows.
 */
package com.zenlenix.utils;

/**
 * The app's memory use.
 */
public class SystemUtils {

    /** True when more than half of the app's heap limit is in use, so large lists should be let go. */
    public static boolean shouldReleaseData() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // Used is allocated heap minus free heap. With a 256 MB limit, 130 MB in use gives true
        // and 120 MB gives false.
        return used > runtime.maxMemory() / 2;
    }
}
