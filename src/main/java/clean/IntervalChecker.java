/*
 * Tells whether interval minutes have passed between two millisecond times; a negative gap counts
 * as expired.
 */
package clean;

/**
 * 单位数间隔检查判定器
 */

public class IntervalChecker {
    public static boolean isIntervalExpired(long timeCurrent, long timeStored, int interval) {
        long timeInterval = timeCurrent - timeStored;
        //回时间了
        if (timeInterval < 0) {
            return true;
        }

        return timeInterval >= (interval * 60000L);
    }
}
