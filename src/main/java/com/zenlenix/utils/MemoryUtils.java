/*
 * Reads a single keyed line of /proc/meminfo and converts its kB value to bytes.
 */
package com.zenlenix.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's RAM in bytes, from the kernel's /proc/meminfo; 0 when it cannot be read.
 */
public class MemoryUtils {

    public static long getTotalMemory() {
        return readMemInfo("MemTotal:");
    }

    /** Memory that can be given to apps without swapping. */
    public static long getAvailableMemory() {
        return readMemInfo("MemAvailable:");
    }

    private static long readMemInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    // e.g. "MemTotal:        3912536 kB"
                    String[] parts = line.substring(key.length()).trim().split("\\s+");
                    // The kernel reports kB, so 3912536 becomes 3912536 × 1024 = 4006436864 bytes.
                    return Long.parseLong(parts[0]) * 1024;
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        // Returned when the key is not in the file or the file cannot be read or parsed.
        // RuntimeException covers a malformed number.
        return 0;
    }
}
