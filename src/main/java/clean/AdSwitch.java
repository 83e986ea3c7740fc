/*
 * Singleton whose answer comes from PropFlagConfig on each isEnabled call; nothing is cached in
 * this class.
 */
package clean;

/**
 * The master switch of the result-page ads: on while juhe_result_ads_config.prop enables them.
 */
public class AdSwitch {
    private static final AdSwitch INSTANCE = new AdSwitch();
    /**
     * The prop files that PropFlagConfig.isEnabled checks, passed as one array.
     */
    private static final String[] CONFIG_FILES = {"juhe_result_ads_config.prop"};

    private AdSwitch() {
    }

    public static AdSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PropFlagConfig.isEnabled(AppContext.getContext(), CONFIG_FILES);
    }
}
