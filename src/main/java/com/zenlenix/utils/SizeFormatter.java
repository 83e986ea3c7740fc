/*
 * Divides a byte count by 1024 until it fits under the next unit, then picks one decimal or none.
 * formatSize only joins the two parts that formatSizeParts returns.
 */
package com.zenlenix.utils;

import java.util.Locale;

/**
 * Byte counts as short text: 1024-based units B, KB, MB, GB and TB, one decimal below 100 of a
 * unit and none from 100 up, so a value never shows more than four digits.
 */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** The number and the unit apart, e.g. {"12.5", "MB"}; a negative size counts as 0. */
    public static String[] formatSizeParts(long size) {
        double value = Math.max(size, 0);
        int unit = 0;
        // Comparing the rounded value promotes numbers that would print as 1024, so 1023.6 KB
        // moves on to "1.0MB". The loop stops at TB, so 2048 TB prints as "2048TB".
        while (unit < UNITS.length - 1 && Math.round(value) >= 1024) {
            value /= 1024;
            unit++;
        }
        String number;
        // Bytes are never fractional. From 99.95 on, "%.1f" would print "100.0", so 99.96 KB shows
        // as "100KB".
        if (unit == 0 || value >= 99.95) {
            number = String.valueOf(Math.round(value));
        } else {
            number = String.format(Locale.US, "%.1f", value);
        }
        return new String[]{number, UNITS[unit]};
    }

    /** The number and the unit together, e.g. "12.5MB". */
    public static String formatSize(long size) {
        String[] parts = formatSizeParts(size);
        return parts[0] + parts[1];
    }
}
