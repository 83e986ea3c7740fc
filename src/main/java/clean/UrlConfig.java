/*
 * Each constant names a prop file, a key in it and a fallback URL; getUrl asks PropFlagConfig for
 * that key's value and gets the fallback when none is set.
 */
package clean;

import android.content.Context;

/**
 * Web pages the tools tab opens; the remote config may point each elsewhere.
 */
public enum UrlConfig {
    Novel("recommend_fiction.prop", "f.u", "https://www.vendor.example/app/novel.html");

    private final String file;
    private final String key;
    private final String defaultUrl;

    UrlConfig(String file, String key, String defaultUrl) {
        this.file = file;
        this.key = key;
        this.defaultUrl = defaultUrl;
    }

    public String getUrl(Context context) {
        return PropFlagConfig.getString(context, file, key, defaultUrl);
    }
}
