/*
 * Ad position settings for the main_other slot. The placement id and ad code are looked up in a
 * properties file on each call, and the other values are fixed.
 */
package clean;

import com.apusapps.cnlibs.ads.AdLoader;
import com.apusapps.cnlibs.ads.AdPositionConfig;

public class HomeAdConfig implements AdPositionConfig {
    /**
     * Built once per instance; getLoaderBuilder sets the placement id on this builder each time it
     * is asked.
     */
    public AdLoader.Builder adLoader;

    public HomeAdConfig() {
        adLoader = AdLoader.builder("main_other", null);
    }

    @Override
    public String getPlacementId() {
        return PropFlagConfig.getString(AppContext.getContext(), "juhe_main_ads_config.prop", "home_top_ad_other_pid", "");
    }

    @Override
    public String getAdCode() {
        return PropFlagConfig.getString(AppContext.getContext(), "juhe_main_ads_config.prop", "home_top_ad_code", "");
    }

    @Override
    public String getPositionName() {
        return "main_other";
    }

    @Override
    public AdLoader.Builder getLoaderBuilder() {
        // getPlacementId runs again on every call, so the id is not cached in this class.
        return adLoader.setPlacementId(getPlacementId());
    }

    @Override
    public int getLayoutStyle() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getSourceFlags() {
        return 0x000000020;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }
}
