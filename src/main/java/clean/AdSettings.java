/*
 * Reads one flag from the prop config on every call and turns it into a view visibility for the
 * close button.
 */
package clean;

import android.view.View;

/**
 * Settings of the home list's ad cards, from home_top_ads_config.prop. The close button shows
 * unless the config sets show_close_button to 0.
 */
public class AdSettings {

    public static int getCloseVisibility() {
        // 1 is the default when the file or key is absent, so the button shows in that case.
        int show = PropFlagConfig.getInt(AppContext.getContext(), "home_top_ads_config.prop", "show_close_button", 1);
        return show == 0 ? View.GONE : View.VISIBLE;
    }
}
