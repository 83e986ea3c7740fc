/*
 * Splits a threat name on dots to take its middle part, and looks that type up in a resource array
 * to give its translated name.
 */
package clean;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dranetix.av.R;

import java.util.Locale;

/**
 * Threat names of the form Platform.Type.Family (Android.Trojan.Agent): their type, and that
 * type's name in the user's language.
 */
public class VirusNameHelper {

    /** The type part of the name, or "" when the name has no such part. */
    public static String parseVirusName(String virusName) {
        if (TextUtils.isEmpty(virusName)) {
            return "";
        }
        String[] parts = virusName.split("\\.");
        // For "Android.Trojan.Agent" the parts are Android, Trojan and Agent, so Trojan is
        // returned; "Android.Trojan" has two parts and gives "".
        return parts.length >= 3 ? parts[1] : "";
    }

    /** The type's name in the given language, or "" for a type without one. */
    public static String getLocalizedName(Context context, String type, String language) {
        // av_virus_types and av_virus_type_names are read as parallel arrays: the index matched
        // here picks the name.
        String[] types = context.getResources().getStringArray(R.array.av_virus_types);
        for (int i = 0; i < types.length; i++) {
            if (types[i].equalsIgnoreCase(type)) {
                // A copy of the configuration with only the locale changed gives resources in that
                // language without touching the app's own locale.
                Configuration config = new Configuration(context.getResources().getConfiguration());
                config.setLocale(new Locale(language));
                return context.createConfigurationContext(config).getResources()
                        .getStringArray(R.array.av_virus_type_names)[i];
            }
        }
        return "";
    }
}
