/*
 * Formats a string resource through the application context held by AppContext, passing any format
 * arguments along.
 */
package clean;

/**
 * Reads the app's strings where no context is at hand, through the application context.
 */
public class ResourceUtil {

    public static String getString(int resId, Object... formatArgs) {
        return AppContext.getContext().getString(resId, formatArgs);
    }
}
