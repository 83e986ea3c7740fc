/*
 * Holds page and event names, plus a default source value, for statistics.
 */
package clean;

public class StatsConstants {
    public static String junkResultPageName = "JunkFilesResultPage";
    public static String junkCardShowEvent = "JunkFileCardShow";

    public static String defaultSource = "0";
}
