/*
 * Checks SizeFormatter: it picks the largest unit that keeps the number below 1024, keeps one
 * decimal below 100 and none from 100 up, and can split the result into number and unit.
 */
package com.zenlenix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void picksTheLargestUnitBelow1024() {
        assertEquals("1023B", SizeFormatter.formatSize(1023));
        assertEquals("1.0KB", SizeFormatter.formatSize(1024));
        assertEquals("300MB", SizeFormatter.formatSize(300L * 1024 * 1024));
        assertEquals("2.0GB", SizeFormatter.formatSize(2L * 1024 * 1024 * 1024));
        // TB is the largest unit, so larger sizes keep growing in TB past 1024.
        assertEquals("2048TB", SizeFormatter.formatSize(2048L * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void keepsOneDecimalBelow100AndNoneFrom100() {
        assertEquals("1.5KB", SizeFormatter.formatSize(1536));
        assertEquals("99.9MB", SizeFormatter.formatSize((long) (99.9 * 1024 * 1024)));
        // 99.96 rounds to 100.0, and the decimal depends on the rounded value, so the result is
        // "100MB".
        assertEquals("100MB", SizeFormatter.formatSize((long) (99.96 * 1024 * 1024)));
        assertEquals("123MB", SizeFormatter.formatSize((long) (123.4 * 1024 * 1024)));
        // 1023.96 KB would round to 1024 KB, so it moves up a unit.
        assertEquals("1.0MB", SizeFormatter.formatSize(1048535));
    }

    @Test
    public void partsSplitNumberAndUnitAndNegativeCountsAsZero() {
        // 12 MiB plus 512 KiB is 12.5 MB.
        assertArrayEquals(new String[]{"12.5", "MB"}, SizeFormatter.formatSizeParts(12L * 1024 * 1024 + 512 * 1024));
        // A negative size is treated as zero bytes.
        assertArrayEquals(new String[]{"0", "B"}, SizeFormatter.formatSizeParts(-1));
    }
}
