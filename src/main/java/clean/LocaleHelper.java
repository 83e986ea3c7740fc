/*
 * Returns the default locale's language code, such as "en", read again on every call.
 */
package clean;

import java.util.Locale;

/**
 * The language the app shows its texts in.
 */
public class LocaleHelper {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
