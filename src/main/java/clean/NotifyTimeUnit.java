/*
 * Three units a NotifyModel can carry in timeUnit, which defaults to DAYS.
 */
package clean;

/**
 * 时间单位：分钟、小时、天
 */

public enum NotifyTimeUnit {
    MINUTES,
    HOURS,
    DAYS
}
