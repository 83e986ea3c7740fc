/*
 * Chooses ad loaders by numeric position, loads native and interstitial ads through the mediation
 * SDK, keeps loaded ads per position and logs request and result events to AnalyticsTracker. A
 * load call first prunes that position's cached entries with clearExpiredAds. It then resolves a
 * placement id and a strategy from a prop config file, falling back to per-position defaults, and
 * builds and starts the SDK request. The listener logs the request and the outcome, then either
 * hands the ad to the caller's callback or stores it in the per-position cache. The take, get and
 * show methods later read from that cache. The two static loader registries are guarded by one
 * lock; the per-instance caches have no locking.
 */
package com.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import clean.AdTypeConstants;
import clean.AdInfo;
import clean.InterstitialListener;
import clean.NativeListener;
import clean.AdData;
import clean.AdSwitch;
import clean.PropFlagConfig;
import clean.AnalyticsTracker;

import com.ads.lib.loader.AdLoadCallback;
import com.ads.lib.loader.AdLoadTimeoutCallback;
import com.ads.lib.loader.AvRtpAdsLoader;
import com.ads.lib.loader.BaseAdsLoader;
import com.ads.lib.loader.JuheMainAdsLoader;
import com.ads.lib.loader.NotifyCardAdsLoader;
import com.ads.lib.loader.PreviewAdsLoader;
import com.ads.lib.loader.ListAdsLoader;
import com.ads.lib.loader.ResultAdsLoader;
import com.ads.lib.loader.WhatsappCardAdsLoader;
import com.zenlenix.utils.ProtectUtils;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lorvaria.mediation.openapi.InterstitialAd;
import org.lorvaria.mediation.openapi.InterstitialAdOptions;
import org.lorvaria.mediation.openapi.NativeAdData;
import org.lorvaria.mediation.openapi.NativeAdLoader;
import org.lorvaria.mediation.openapi.NativeAdOptions;

/**
 * Singleton holder of ad state. The static maps are loader registries shared across the process.
 * The instance maps key loaded ads by the same position numbers used for config keys and
 * analytics. Those instance maps are plain ArrayMaps without synchronization, and both callers and
 * SDK listener callbacks read and write them.
 */
public class AdManager {

    /**
     * Both getAdLoader and getResultAdLoader synchronize on this lock, so the lookup, the
     * destroyed check and the creation of a replacement happen as one step. Two threads asking for
     * the same position therefore cannot both build a loader in the same map.
     */
    private static final Object LOCK = new Object();
    /**
     * Registry used only by getAdLoader. It is a HashMap, so it can hold null values: getAdLoader
     * stores its result even when no loader type matched the position.
     */
    private static Map<Integer, BaseAdsLoader> adLoaders = new HashMap<>();
    /**
     * Registry used only by getResultAdLoader. It is separate from adLoaders, so a position such
     * as 14 or 301 gets two independent loader instances if both getters are called for it.
     */
    private static Map<Integer, BaseAdsLoader> resultAdLoaders = new HashMap<>();
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to obtain it.
     */
    private static AdManager INSTANCE = new AdManager();

    /**
     * Keyed by position; in this class the only access is clearExpiredAds, which removes the
     * position's entry unconditionally.
     */
    private Map<Integer, TTNativeAd> nativeAds = new ArrayMap<>();
    private List<NativeAdData> pendingNativeAds = new ArrayList<>();
    /**
     * Keyed by position, like nativeAds, and also removed unconditionally by clearExpiredAds.
     */
    private Map<Integer, TTFeedAd> feedAds = new ArrayMap<>();

    /**
     * Holds at most one native ad per position. loadNativeAd fills it when no callback is given,
     * and always for position 340. takeNativeAd and getNativeAd read it, and clearExpiredAds
     * prunes it. A later successful load for the same position overwrites the earlier entry.
     */
    private Map<Integer, NativeAdData> nativeAdCache = new ArrayMap<>();
    /**
     * Holds at most one interstitial per position. loadInterstitialAd fills it only when no
     * callback is given. takeInterstitialAd and showAd drain it, and clearExpiredAds prunes it.
     */
    private Map<Integer, InterstitialAd> interstitialAdCache = new ArrayMap<>();

    private List<NativeAdData> linkedAds = new LinkedList<>();

    private List<NativeAdData> arrayAds = new ArrayList<>();

    private AdManager() {
    }

    /**
     * Returns the loader registered for pos, building one when none exists or the existing one
     * reports isDestroyed. Position 4 gets a PreviewAdsLoader, 14 an AvRtpAdsLoader, and 301 to
     * 310 plus 326 a ResultAdsLoader. Any other position yields null. For example, the first call
     * with 305 creates a ResultAdsLoader, and later calls return that same object until it is
     * destroyed; the next call after that replaces it with a new instance.
     */
    public static BaseAdsLoader getAdLoader(final Context context, int pos) {
        synchronized (LOCK) {
            BaseAdsLoader loader = adLoaders.get(pos);
            // A destroyed loader is treated as absent, so the code below builds and registers a
            // fresh one in its place.
            if (loader != null && loader.isDestroyed()) {
                loader = null;
            }
            if (loader == null) {
                switch (pos) {
                    case 4:
                        loader = new PreviewAdsLoader(context, pos);
                        break;
                    case 14:
                        loader = new AvRtpAdsLoader(context, pos);
                        break;
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                    case 310:
                    case 326:
                        loader = new ResultAdsLoader(context, pos);
                        break;
                    default:
                        break;
                }
                // This put runs even when loader is still null. For an unmatched position the map
                // then holds a null value, and each later call finds null, matches no case again
                // and returns null.
                adLoaders.put(pos, loader);
            }
            return loader;
        }
    }

    /**
     * Returns the eagerly created singleton; no lazy initialization or locking is needed.
     */
    public static AdManager getInstance() {
        return INSTANCE;
    }


    /**
     * Works like getAdLoader but over a wider and different position mapping. 1 gets a
     * PreviewAdsLoader (getAdLoader uses 4 for that type), 10, 11 and 12 get card and main
     * loaders, and 15 to 25 get ListAdsLoader. ResultAdsLoader covers 301 to 310 and 320 to 327.
     * For example, pos 4 returns null here, while getAdLoader returns a PreviewAdsLoader for it.
     */
    public static BaseAdsLoader getResultAdLoader(final Context context, int pos) {
        synchronized (LOCK) {
            BaseAdsLoader loader = resultAdLoaders.get(pos);
            if (loader != null && loader.isDestroyed()) {
                loader = null;
            }
            if (loader == null) {
                switch (pos) {
                    case 1:
                        loader = new PreviewAdsLoader(context, pos);
                        break;
                    case 10:
                        loader = new WhatsappCardAdsLoader(context, pos);
                        break;
                    case 11:
                        loader = new NotifyCardAdsLoader(context, pos);
                        break;
                    case 12:
                        loader = new JuheMainAdsLoader(context, pos);
                        break;
                    case 14:
                        loader = new AvRtpAdsLoader(context, pos);
                        break;
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                        loader = new ListAdsLoader(context, pos);
                        break;
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                    case 305:
                    case 306:
                    case 307:
                    case 308:
                    case 309:
                    case 310:
                    case 320:
                    case 321:
                    case 322:
                    case 323:
                    case 324:
                    case 325:
                    case 326:
                    case 327:
                        loader = new ResultAdsLoader(context, pos);
                        break;
                    default:
                        break;
                }
                // Only real loaders are registered, so an unmatched position leaves no entry in
                // resultAdLoaders.
                if (loader != null) {
                    resultAdLoaders.put(pos, loader);
                }
            }
            return loader;
        }
    }

    /**
     * Resolves the unit id for a result page from result_ads_config.prop. The lookup key comes
     * from getBigUnitIdKey, and the switch supplies the value passed as the fallback for that
     * type. Types without their own case (301 and 306, for example) take the default branch.
     */
    public static String getBigUnitId(Context context, int type) {
        String key = getBigUnitIdKey(type);
        String defaultUnitId;
        switch (type) {
            case 302:
                defaultUnitId = "";
                break;
            case 303:
                defaultUnitId = "";
                break;
            case 304:
                defaultUnitId = "";
                break;
            case 305:
                defaultUnitId = "";
                break;
            case 307:
                defaultUnitId = "";
                break;
            case 308:
                defaultUnitId = "";
                break;
            case 315:
                defaultUnitId = "";
                break;
            case 317:
                defaultUnitId = "";
                break;
            default:
                defaultUnitId = "";
                break;
        }
        // The fourth argument is the fallback handed to PropFlagConfig. No emptiness check
        // follows, unlike the load methods, so whatever the config returns is passed back
        // unchanged.
        return PropFlagConfig.getString(context, "result_ads_config.prop", key, defaultUnitId);
    }

    /**
     * Logs an ad request event for a known position; any other position logs nothing. Positions
     * 302 to 317 log a "native" event named "ad_request". Positions 700 to 707 log an
     * "interstitial" event named "ad_request_result". The parameter order differs from
     * reportAdResult: here pageType comes before appId. The values fill the logEvent slots
     * feature, appId, event, page, pageType, format, resultCode, then pkgName between two fixed
     * blanks.
     */
    public static void reportAdRequest(int position, String resultCode, String pkgName, String pageType, String appId) {
        switch (position) {
            case 302:
                AnalyticsTracker.logEvent("CpuCooler", appId, "ad_request", "CpuCoolerResultPage", pageType,
                        "native", resultCode, "", pkgName, "");
                break;
            case 303:
                AnalyticsTracker.logEvent("JunkFiles", appId, "ad_request", "JunkFilesResultPage", pageType,
                        "native", resultCode, "", pkgName, "");
                break;
            case 304:
                AnalyticsTracker.logEvent("ChargingAssistant", appId, "ad_request", "ChargingAssistant", pageType,
                        "native", resultCode, "", pkgName, "");
                break;
            case 305:
                AnalyticsTracker.logEvent("AntiVirus", appId, "ad_request", "VirusResultPage", pageType,
                        "native", resultCode, "", pkgName, "");
                break;
            case 307:
                AnalyticsTracker.logEvent("MemoryBoost", appId, "ad_request", "MemoryBoostResultPage", pageType,
                        "native", resultCode, "", pkgName, "");
                break;
            case 308:
                AnalyticsTracker.logEvent("NotifyCleaner", appId, "ad_request", "NotifyCleanerResultPage", pageType,
                        "native", resultCode, "", pkgName, "");
                break;
            case 315:
                AnalyticsTracker.logEvent("FullScan", appId, "ad_request", "FullScanResultPage", pageType,
                        "native", resultCode, "", pkgName, "");
                break;
            case 317:
                AnalyticsTracker.logEvent("RealTimeProtection", appId, "ad_request", "RealTimeProtectionPage",
                        pageType, "native", resultCode, "", pkgName, "");
                break;
            case 700:
                AnalyticsTracker.logEvent("JunkFiles", appId, "ad_request_result", "JunkFilesTransitionPage",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            case 701:
                AnalyticsTracker.logEvent("AntiVirus", appId, "ad_request_result", "AntiVirusTransitionPage",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            case 702:
                AnalyticsTracker.logEvent("NotifyCleaner", appId, "ad_request_result", "NotifCleanerTransitionPage",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            case 703:
                AnalyticsTracker.logEvent("FullScan", appId, "ad_request_result", "FullScanTransitionPage",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            case 704:
                AnalyticsTracker.logEvent("MemoryBoost", appId, "ad_request_result", "MemoryBoostTransitionPage",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            case 705:
                AnalyticsTracker.logEvent("CpuCooler", appId, "ad_request_result", "CpuTransitionPage",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            case 706:
                AnalyticsTracker.logEvent("ChargingAssistant", appId, "ad_request_result", "ChargingAssistant",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            case 707:
                AnalyticsTracker.logEvent("HomeTransition", appId, "ad_request_result", "HomePage",
                        pageType, "interstitial", resultCode, "", pkgName, "");
                break;
            default:
                break;
        }
    }

    /**
     * Logs the outcome of an ad load. It covers the same positions as reportAdRequest plus 318 and
     * 319. The slot layout differs from reportAdRequest: the placement id takes the slot where
     * reportAdRequest puts pageType, pageType takes the result-code slot, the action fills the
     * first blank slot, and the adjusted code goes last.
     */
    public static void reportAdResult(int position, String resultCode, String pkgName, String appId,
                                      String pageType, String andsUnitPlaceId) {
        // Only a "-1" code is reported as such; anything else is reported as a "view".
        String code = resultCode;
        String action;
        // For example, resultCode "-1" logs action "" with code "-1". Any other value, such as
        // "5", or the "" passed by the success listeners, logs action "view" with the code
        // cleared.
        if ("-1".equals(resultCode)) {
            action = "";
        } else {
            code = "";
            action = "view";
        }
        switch (position) {
            case 302:
                AnalyticsTracker.logEvent("CpuCooler", appId, "ad_request_result", "CpuCoolerResultPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 303:
                AnalyticsTracker.logEvent("JunkFiles", appId, "ad_request_result", "JunkFilesResultPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 304:
                AnalyticsTracker.logEvent("ChargingAssistant", appId, "ad_request_result", "ChargingAssistant",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 305:
                AnalyticsTracker.logEvent("AntiVirus", appId, "ad_request_result", "VirusResultPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 307:
                AnalyticsTracker.logEvent("MemoryBoost", appId, "ad_request_result", "MemoryBoostResultPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 308:
                AnalyticsTracker.logEvent("NotifyCleaner", appId, "ad_request_result", "NotifyCleanerResultPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 315:
                AnalyticsTracker.logEvent("FullScan", appId, "ad_request_result", "FullScanResultPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 317:
                AnalyticsTracker.logEvent("RealTimeProtection", appId, "ad_request_result", "RealTimeProtectionPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 318:
                AnalyticsTracker.logEvent("functionpage", appId, "ad_request_result", "MenuPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 319:
                AnalyticsTracker.logEvent("notifylist", appId, "ad_request_result", "NotifyCleanerListPage",
                        andsUnitPlaceId, "native", pageType, action, pkgName, code);
                break;
            case 700:
                AnalyticsTracker.logEvent("JunkFiles", appId, "ad_request_result", "JunkFilesTransitionPage",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            case 701:
                AnalyticsTracker.logEvent("AntiVirus", appId, "ad_request_result", "AntiVirusTransitionPage",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            case 702:
                AnalyticsTracker.logEvent("NotifyCleaner", appId, "ad_request_result", "NotifCleanerTransitionPage",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            case 703:
                AnalyticsTracker.logEvent("FullScan", appId, "ad_request_result", "FullScanTransitionPage",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            case 704:
                AnalyticsTracker.logEvent("MemoryBoost", appId, "ad_request_result", "MemoryBoostTransitionPage",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            case 705:
                AnalyticsTracker.logEvent("CpuCooler", appId, "ad_request_result", "CpuTransitionPage",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            case 706:
                AnalyticsTracker.logEvent("ChargingAssistant", appId, "ad_request_result", "ChargingAssistant",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            case 707:
                AnalyticsTracker.logEvent("HomeTransition", appId, "ad_request_result", "HomePage",
                        andsUnitPlaceId, "interstitial", pageType, action, pkgName, code);
                break;
            default:
                break;
        }
    }

    /**
     * Requests one interstitial for position. On failure the callback hears onLoadTimeout; on
     * success it receives the ad through onAdLoaded. Without a callback, the ad is stored in
     * interstitialAdCache for takeInterstitialAd or showAd. The listener logs the request and the
     * outcome through reportAdRequest and reportAdResult.
     */
    public void loadInterstitialAd(
            final int position,
            final Context context,
            final String scene,
            final AdLoadTimeoutCallback callback) {

        // Outside the home position, skip when ads are switched off or the user is still new-user protected.
        if (707 != position) {
            // A disabled global AdSwitch stops the load before any config is read or any SDK
            // object is made; position 707 skips this check.
            if (!AdSwitch.getInstance().isEnabled()) {
                return;
            }
            // Position 707 also skips the new-user check, so it is never suppressed by
            // isNewUserProtected.
            if (isNewUserProtected(context, position)) {
                return;
            }
        }

        // Clear caches.
        clearExpiredAds(position);

        // The config reads and the SDK objects use the application context, so an ad that outlives
        // the caller in a cache holds that context rather than the one passed in.
        final Context appContext = context.getApplicationContext();

        final String defaultPositionId = getDefaultPositionId(position);
        // Interstitial placement ids are always read from juhe_result_ads_config.prop, using the
        // key from getPositionIdKey with the per-position default as the fallback.
        final String adCloudKey = PropFlagConfig.getString(appContext, "juhe_result_ads_config.prop", getPositionIdKey(position), defaultPositionId);
        final String defaultStrategy = getDefaultStrategy(position);
        // The strategy is read from the same file under getStrategyKey, with getDefaultStrategy as
        // the fallback.
        final String sdkId = PropFlagConfig.getString(appContext, "juhe_result_ads_config.prop", getStrategyKey(position), defaultStrategy);

        // TextUtils.isEmpty is true for null and for "", so a key configured with a blank value
        // still falls back to the default, not only a missing key.
        final String adKey = TextUtils.isEmpty(adCloudKey) ? defaultPositionId : adCloudKey;
        final String strategy = TextUtils.isEmpty(sdkId) ? defaultStrategy : sdkId;


        // Interstitial requests are built muted and of the INTERSTITIAL_TYPE_2_3 kind, whatever
        // the position.
        final InterstitialAdOptions params = new InterstitialAdOptions.Builder(AdTypeConstants.INTERSTITIAL_TYPE_2_3)
                .setMuted(true).build();

        final InterstitialAd interstitialAd = new InterstitialAd(appContext, adKey, strategy, params);

        interstitialAd.setLoadListener(new InterstitialListener() {

            // Reports the failure only when adData is present, with the code taken from AdInfo.
            // The callback is notified even without adData, so the caller always learns the load
            // ended.
            @Override
            public void onAdFail(final AdInfo ad, AdData adData) {
                if (null != adData) {
                    String pkgName = adData.getPackageName();
                    String appId = adData.getAppId();
                    String pageType = adData.getPageType();
                    String andsUnitPlaceId = adData.getPlacementId();
                    String adResultMd5 = ad.code;
                    reportAdResult(position, adResultMd5, pkgName, appId, pageType, andsUnitPlaceId);
                }
                if (null != callback) {
                    callback.onLoadTimeout();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd, boolean isLinkedAd) {
                // Success is logged with an empty code, which reportAdResult records as a "view"
                // action.
                if (null != interstitialAd) {

                    String pkgName = interstitialAd.getPackageName();
                    String appId = interstitialAd.getAppId();
                    String pageType = interstitialAd.getPageType();
                    String andsUnitPlaceId = interstitialAd.getPlacementId();
                    reportAdResult(position, "", pkgName, appId, pageType, andsUnitPlaceId);

                    // With a callback the ad goes straight to the caller and is not cached. A
                    // later takeInterstitialAd or showAd for this position will not find it.
                    if (null != callback) {
                        callback.onAdLoaded(interstitialAd);
                    } else {
                        interstitialAdCache.put(position, interstitialAd);
                    }
                }
            }

            @Override
            public void onAdRequest(final AdData adData) {
                if (null != adData) {
                    final String pkgName = adData.getPackageName();
                    final String pageType = adData.getPageType();
                    final String appId = adData.getAppId();
                    reportAdRequest(position, "", pkgName, pageType, appId);
                }
            }
        });

        // The listener is attached before load(), so the request, failure and loaded callbacks all
        // reach it.
        interstitialAd.load();
    }

    /**
     * Returns true when a protected interstitial position falls inside the new-user protect
     * period. The Result_pageAD value in new_user_result.prop switches protection on when it
     * equals 1. A negative value is first treated as 1. For example, -5 enables protection, while
     * 0 or 2 turns it off and the method returns false at once.
     */
    private boolean isNewUserProtected(Context context, int position) {
        int id = PropFlagConfig.getInt(context.getApplicationContext(), "new_user_result.prop", "Result_pageAD", 1);
        if (id < 0) {
            id = 1;
        }
        boolean enable = id == 1;
        if (!enable) {
            return false;
        }
        boolean needProtect;
        // Only 370 and 700 to 706 are protected; every other position, including 707, passes
        // through.
        switch (position) {
            case 370:
            case 700:
            case 701:
            case 702:
            case 703:
            case 704:
            case 705:
            case 706:
                needProtect = true;
                break;
            default:
                needProtect = false;
                break;
        }
        if (needProtect) {
            // The period length comes from result_inter_newuser_protect with 24.0f as the
            // fallback, and ProtectUtils decides whether the device is still inside that period.
            float interval = PropFlagConfig.getFloat(context.getApplicationContext(), "new_user_result.prop", "result_inter_newuser_protect", 24.0f);
            if (ProtectUtils.isInProtectPeriod(context.getApplicationContext(), interval)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Requests native ads for position, asking for one ad with a maximum of adCount. The callback
     * receives onAdLoaded on success and onLoadFinished on failure. Without a callback, the ad is
     * cached for takeNativeAd or getNativeAd.
     */
    public void loadNativeAd(final int position,
                             final Context context,
                             final String scene,
                             final AdLoadCallback callback,
                             final int adCount) {
        clearExpiredAds(position);

        // A negative count is clamped to zero before it reaches the options: -1 becomes 0, while 3
        // stays 3.
        final int finalCount = adCount >= 0 ? adCount : 0;

        // Clear caches.
        clearExpiredAds(position);

        final Context appContext = context.getApplicationContext();

        final String defaultPositionId = getDefaultPositionId(position);

        // Only position 1002 reads its placement and strategy from home_top_ads_config.prop; every
        // other position uses juhe_result_ads_config.prop.
        final String srcFile = (1002 == position) ? "home_top_ads_config.prop" : "juhe_result_ads_config.prop";

        final String adCloudKey = PropFlagConfig.getString(appContext, srcFile, getPositionIdKey(position), defaultPositionId);
        final String defaultStrategy = getDefaultStrategy(position);
        final String sdkId = PropFlagConfig.getString(appContext, srcFile, getStrategyKey(position), defaultStrategy);

        // As in loadInterstitialAd, a blank or missing config value falls back to the per-position
        // default.
        final String adKey = TextUtils.isEmpty(adCloudKey) ? defaultPositionId : adCloudKey;
        final String strategy = TextUtils.isEmpty(sdkId) ? defaultStrategy : sdkId;

        // Result Native Ad
        final NativeAdOptions params = new NativeAdOptions.Builder(AdTypeConstants.NATIVE_TYPE_156_100)
                .setAdCount(1)
                .setMaxCount(finalCount)
                .build();

        // appContext is already the application context, so calling getApplicationContext on it
        // again hands the SDK that same context.
        final NativeAdLoader nativeAdRequester =
                new NativeAdLoader(appContext.getApplicationContext(), adKey, strategy, params);

        nativeAdRequester.setListener(new NativeListener() {

            @Override
            public void onAdFail(AdInfo adInfo, AdData adData) {
                if (null != adData) {
                    String pkgName = adData.getPackageName();
                    String appId = adData.getAppId();
                    String pageType = adData.getPageType();
                    String andsUnitPlaceId = adData.getPlacementId();
                    String adResultMd5 = adInfo.code;
                    reportAdResult(position, adResultMd5, pkgName, appId, pageType, andsUnitPlaceId);
                }
                if (callback != null) {
                    callback.onLoadFinished();
                }
            }

            @Override
            public void onAdLoaded(final NativeAdData adData, final boolean isLinkedAd) {
                // Success is logged with an empty code, which reportAdResult records as a "view"
                // action.
                if (null != adData) {
                    String pkgName = adData.getPackageName();
                    String appId = adData.getAppId();
                    String pageType = adData.getPageType();
                    String andsUnitPlaceId = adData.getPlacementId();
                    reportAdResult(position, "", pkgName, appId, pageType, andsUnitPlaceId);
                    if (null != callback) {
                        // Position 340 is both delivered and cached, so a later takeNativeAd(340)
                        // or getNativeAd(340) can return the same object the callback received.
                        // Other positions with a callback are not cached.
                        if (340 == position) {
                            nativeAdCache.put(position, adData);
                        }
                        callback.onAdLoaded(adData);
                    } else {
                        nativeAdCache.put(position, adData);
                    }
                }
            }

            @Override
            public void onAdRequest(final AdData adData) {
                if (null != adData) {
                    final String pkgName = adData.getPackageName();
                    final String pageType = adData.getPageType();
                    final String appId = adData.getAppId();
                    reportAdRequest(position, "", pkgName, pageType, appId);
                }
            }
        });
        // The listener is set before load(), so no callback is missed.
        nativeAdRequester.load();
    }

    /**
     * Removes and returns the cached native ad, so a second call for the same position returns
     * null. The entry is returned as it is, without the expired, destroyed or impressed checks
     * that clearExpiredAds applies.
     */
    public NativeAdData takeNativeAd(int pos) {
        if (nativeAdCache != null && nativeAdCache.containsKey(pos)) {
            NativeAdData nativeAdData = nativeAdCache.remove(pos);
            return nativeAdData;
        }
        return null;
    }

    /**
     * Removes and returns the cached interstitial without checking whether it is still usable;
     * showAd adds the expiry check itself.
     */
    public InterstitialAd takeInterstitialAd(int pos) {
        if (interstitialAdCache != null && interstitialAdCache.containsKey(pos)) {
            InterstitialAd interstitialAd = interstitialAdCache.remove(pos);
            return interstitialAd;
        }
        return null;
    }

    /**
     * Shows the interstitial loaded earlier for this position, if one is ready; the callback hears
     * when there is none to show.
     */
    public void showAd(int pos, Context context, String scene, AdLoadCallback callback) {
        // The ad is removed from the cache before the expiry check. An expired interstitial is
        // therefore discarded, not left behind for a later call.
        InterstitialAd interstitialAd = takeInterstitialAd(pos);
        if (interstitialAd != null && !interstitialAd.isExpired()) {
            interstitialAd.show();
        } else if (callback != null) {
            callback.onLoadFinished();
        }
    }

    /**
     * Prunes one position. Entries in feedAds and nativeAds are dropped unconditionally. A cached
     * native ad or interstitial is dropped only when it reports expired, destroyed or already
     * impressed. A fresh ad that has not been shown stays. A key mapped to null also stays, since
     * the non-null check guards the status calls.
     */
    public void clearExpiredAds(int pos) {
        if (feedAds != null && feedAds.containsKey(pos)) {
            feedAds.remove(pos);
        }
        if (nativeAds != null && nativeAds.containsKey(pos)) {
            nativeAds.remove(pos);
        }
        if (nativeAdCache != null && nativeAdCache.containsKey(pos) && nativeAdCache.get(pos) != null && (nativeAdCache.get(pos).isExpired() || nativeAdCache.get(pos).isDestroyed() || nativeAdCache.get(pos).isImpressed())) {
            nativeAdCache.remove(pos);
        }

        if (interstitialAdCache != null && interstitialAdCache.containsKey(pos) && interstitialAdCache.get(pos) != null && (interstitialAdCache.get(pos).isExpired() || interstitialAdCache.get(pos).isDestroyed() || interstitialAdCache.get(pos).isImpressed())) {
            interstitialAdCache.remove(pos);
        }
    }

    /**
     * Peeks at the cached native ad when isRemove is false and takes it out when true. In both
     * cases there is no expiry check. A peeked ad stays cached until it is taken, overwritten by a
     * later load, or pruned once expired, destroyed or impressed.
     */
    public NativeAdData getNativeAd(int pos, boolean isRemove) {
        if (nativeAdCache != null && nativeAdCache.containsKey(pos)) {
            return isRemove ? nativeAdCache.remove(pos) : nativeAdCache.get(pos);
        }
        return null;
    }

    /**
     * Maps a result-page type to the key getBigUnitId looks up in result_ads_config.prop. Only 301
     * to 304, 306 to 308 and 315 return a named key. 305, 317 and unmatched types share the
     * default's literal.
     */
    private static String getBigUnitIdKey(int type) {
        switch (type) {
            case 301:
                return "boost_result_big_ads_unit_id";
            case 302:
                return "cpu_result_big_ads_unit_id";
            case 303:
                return "junk_result_big_ads_unit_id";
            case 304:
                return "battery_saver_big_unit_id";
            case 305:
                return "";
            case 306:
                return "special_clean_result_big_ads_unit_id";
            case 307:
                return "notify_boost_unit_id";
            case 308:
                return "notification_cleaner_result_big_unit_id";
            case 315:
                return "full_scan_result_ads_unit_id";
            case 317:
                return "";
            default:
                return "";
        }
    }

    /**
     * Maps a position to the config key holding its placement id, for both native and interstitial
     * positions. The same numbers drive getStrategyKey, the default tables and the analytics
     * switches. Any position not listed gets the default literal, so it has no dedicated config
     * entry.
     */
    public String getPositionIdKey(int type) {
        switch (type) {
            case 302:
                return "cpu_result_ad_position_id";
            case 303:
                return "rubbish_clean_result_ad_position_id";
            case 304:
                return "save_power_result_native_ad_position_id";
            case 305:
                return "anti_virus_result_ad_position_id";
            case 307:
                return "notify_boost_result_ad_position_id";
            case 308:
                return "notify_clean_result_ad_position_id";
            case 315:
                return "full_scan_result_ad_position_id";
            case 317:
                return "rtp_result_ad_position_id";
            case 318:
                return "fun_fragment_ad_position_id";
            case 319:
                return "notify_clean_list_ad_position_id";
            case 327:
                return "widget_booster_native_ad_position_id";
            case 340:
                return "weixin_native_ad_position_id";
            case 341:
                return "qq_native_ad_position_id";
            case 370:
                return "inter_applock_inter_ad_position_id";
            case 380:
                return "inter_wallpaper_position_id";
            case 390:
                return "inter_phone_wallpaper_position_id";
            case 400:
                return "inter_set_phone_wallpaper_position_id";
            case 402:
                return "charging_result_ad_position_id";
            case 420:
                return "save_power_result_ad_position_id";
            case 507:
                return "weixin_result_ad_position_id";
            case 508:
                return "inter_weixin_result_ad_position_id";
            case 509:
                return "short_video_result_ad_position_id";
            case 510:
                return "inter_short_video_result_ad_position_id";
            case 511:
                return "qq_result_ad_position_id";
            case 512:
                return "inter_qq_result_ad_position_id";
            case 700:
                return "inter_rubbish_clean_result_ad_position_id";
            case 701:
                return "inter_anti_virus_result_ad_position_id";
            case 702:
                return "inter_notify_clean_result_ad_position_id";
            case 703:
                return "inter_full_scan_result_ad_position_id";
            case 704:
                return "inter_notify_boost_result_ad_position_id";
            case 705:
                return "inter_cpu_result_ad_position_id";
            case 706:
                return "inter_charging_result_ad_position_id";
            case 707:
                return "inter_home_ad_position_id";
            case 708:
                return "inter_weather_detail_ad_position_id";
            case 710:
                return "inter_click_full_scan_ad_position_id";
            case 1002:
                return "home_top_native_ad_position_id";
            case 1101:
                return "out_pop_native_ad_position_id";
            default:
                return "";
        }
    }

    /**
     * Companion to getPositionIdKey; it lists exactly the same positions, so a position has both a
     * placement key and a strategy key or neither. Changing one table without the other would
     * split placement and strategy lookups for that position.
     */
    public String getStrategyKey(int type) {
        switch (type) {
            case 302:
                return "cpu_result_ad_strategy";
            case 303:
                return "rubbish_clean_result_ad_strategy";
            case 304:
                return "save_power_result_native_strategy";
            case 305:
                return "anti_virus_result_ad_strategy";
            case 307:
                return "notify_boost_clean_result_ad_strategy";
            case 308:
                return "notify_clean_result_ad_strategy";
            case 315:
                return "full_scan_result_ad_strategy";
            case 317:
                return "rtp_result_ad_strategy";
            case 318:
                return "fun_fragment_ad_strategy";
            case 319:
                return "notify_clean_list_ad_strategy";
            case 327:
                return "widget_booster_native_strategy";
            case 340:
                return "weixin_native_ad_strategy";
            case 341:
                return "qq_native_ad_strategy";
            case 370:
                return "applock_inter_ad_strategy";
            case 380:
                return "wallpaper_inter_ad_strategy";
            case 390:
                return "phone_wallpaper_inter_ad_strategy";
            case 400:
                return "set_phone_wallpaper_inter_ad_strategy";
            case 402:
                return "charging_result_ad_strategy";
            case 420:
                return "save_power_result_strategy";
            case 507:
                return "weixin_result_ad_strategy";
            case 508:
                return "inter_weixin_result_ad_strategy";
            case 509:
                return "short_video_result_ad_strategy";
            case 510:
                return "inter_short_video_result_ad_strategy";
            case 511:
                return "qq_result_ad_strategy";
            case 512:
                return "inter_qq_result_ad_strategy";
            case 700:
                return "inter_rubbish_clean_result_ad_strategy";
            case 701:
                return "inter_anti_virus_result_ad_strategy";
            case 702:
                return "inter_notify_clean_result_ad_strategy";
            case 703:
                return "inter_full_scan_result_ad_strategy";
            case 704:
                return "inter_notify_boost_clean_result_ad_strategy";
            case 705:
                return "inter_cpu_result_ad_strategy";
            case 706:
                return "inter_charging_result_ad_strategy";
            case 707:
                return "inter_home_strategy";
            case 708:
                return "inter_weather_detail";
            case 710:
                return "inter_click_full_scan_ad_strategy";
            case 1002:
                return "home_top_native_ad_strategy";
            case 1101:
                return "out_pop_native_ad_strategy";
            default:
                return "";
        }
    }

    /**
     * Supplies the fallback strategy per position. It is used both as the default handed to
     * PropFlagConfig and as the replacement when the configured strategy is blank. Its case list
     * matches the positions in getStrategyKey.
     */
    public String getDefaultStrategy(int type) {
        switch (type) {
            case 302:
                return "";
            case 303:
                return "";
            case 304:
                return "";
            case 305:
                return "";
            case 307:
                return "";
            case 308:
                return "";
            case 315:
                return "";
            case 317:
                return "";
            case 318:
                return "";
            case 319:
                return "";
            case 327:
                return "";
            case 340:
                return "";
            case 341:
                return "";
            case 370:
                return "";
            case 380:
                return "";
            case 390:
                return "";
            case 400:
                return "";
            case 402:
                return "";
            case 420:
                return "";
            case 507:
                return "";
            case 508:
                return "";
            case 509:
                return "";
            case 510:
                return "";
            case 511:
                return "";
            case 512:
                return "";
            case 700:
                return "";
            case 701:
                return "";
            case 702:
                return "";
            case 703:
                return "";
            case 704:
                return "";
            case 705:
                return "";
            case 706:
                return "";
            case 707:
                return "";
            case 708:
                return "";
            case 710:
                return "";
            case 1002:
                return "";
            case 1101:
                return "";
            default:
                return "";
        }
    }

    /**
     * Supplies the fallback placement id per position. The load methods use it both as the lookup
     * default and as the replacement when the configured id is blank. Its case list matches the
     * positions in getPositionIdKey.
     */
    public String getDefaultPositionId(int type) {
        switch (type) {
            case 302:
                return "";
            case 303:
                return "";
            case 304:
                return "";
            case 305:
                return "";
            case 307:
                return "";
            case 308:
                return "";
            case 315:
                return "";
            case 317:
                return "";
            case 318:
                return "";
            case 319:
                return "";
            case 327:
                return "";
            case 340:
                return "";
            case 341:
                return "";
            case 370:
                return "";
            case 380:
                return "";
            case 390:
                return "";
            case 400:
                return "";
            case 402:
                return "";
            case 420:
                return "";
            case 507:
                return "";
            case 508:
                return "";
            case 509:
                return "";
            case 510:
                return "";
            case 511:
                return "";
            case 512:
                return "";
            case 700:
                return "";
            case 701:
                return "";
            case 702:
                return "";
            case 703:
                return "";
            case 704:
                return "";
            case 705:
                return "";
            case 706:
                return "";
            case 707:
                return "";
            case 708:
                return "";
            case 710:
                return "";
            case 1002:
                return "";
            case 1101:
                return "";
            default:
                return "";
        }
    }
}
