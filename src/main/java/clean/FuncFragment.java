/*
 * Builds a page of feature tiles, each named by an integer id, and sends each tap to the matching
 * feature screen. buildItemList starts from the fixed itemIds array and drops tiles based on
 * remote prop flags, feature gates and installed packages. FuncAdapter shows the result in a
 * four-column grid with a footer. onItemClick switches on the tapped id, usually going through a
 * permission-checked jump; many branches also store a preference flag and rebind that tile. The
 * page visibility callbacks load and release a floating ad. onPageResume runs a pulsing permission
 * warning and a tip that the fragment hides later by posting itself as a Runnable.
 */
package clean;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.floating.FloatingAd;
import com.ads.floating.FloatingAdHelper;
import com.ads.floating.FloatingAdSettings;
import com.ads.lib.loader.AdLoadCallback;
import com.ads.view.AdManager;
import com.apusapps.cnlibs.ads.AdLoader;
import com.apusapps.cnlibs.ads.AdLoadListener;
import com.apusapps.cnlibs.ads.FloatingAdEventListener;
import com.apusapps.cnlibs.ads.FloatingAdLoader;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.quickadapter.BaseQuickAdapter;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.StableGridLayoutManager;
import com.zenlenix.utils.AppUtils;
import com.zenlenix.utils.CollectionUtils;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.CleanStatsUtils;
import com.batterysave.activity.SavePowerActivity;
import com.dranetix.av.lib.helper.AvDbUpdateHelper;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.miletix.filesgo.App;
import com.miletix.filesgo.FeatureGate;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.appclean.WeChatVoiceActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.cleaner.appmanager.AppManagerActivity;
import com.miletix.filesgo.ui.cleaner.image.ImageRecycleActivity;
import com.miletix.filesgo.ui.cleaner.recentfiles.RecentFilesActivity;
import com.miletix.filesgo.ui.lock_wallpaper.LockSelectWallpaperActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.main.tip.AddTipActivity;
import com.miletix.filesgo.ui.main.tip.TipManagerActivity;
import com.miletix.filesgo.ui.main.tip.TipStateChecker;
import com.miletix.filesgo.ui.mainpermisson.MainPermissionActivity;
import com.miletix.filesgo.ui.mainpermisson.PermissionManagerActivity;
import com.miletix.filesgo.ui.mainpermisson.PermissionStateManager;
import com.miletix.filesgo.ui.news.HotNewsActivity;
import com.miletix.filesgo.ui.setting.SettingActivity;
import com.miletix.filesgo.ui.ui.CpuScanActivity;
import com.miletix.filesgo.ui.ui.TuiAActivity;
import com.compress.ImageCompressMainActivity;
import com.compress.VideoCompressActivity;
import com.imageprivate.ui.activity.PrivatePasswordActivity;
import com.syvidor.applock.activity.AppLockPasswordActivity;
import com.nox.NoxUpdater;
import com.selritec.scanner.base.RubbishCleanListActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.tbu.lib.permission.PermissionChecker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.lorvaria.mediation.openapi.NativeAdData;
import org.interlaken.device.DeviceIds;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, ad-load callback, grid span lookup and main-thread
 * Runnable, so those callers all reach the fields below directly.
 */
public class FuncFragment extends BaseFragment implements View.OnClickListener, AdLoadCallback, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.SpanSizeLookup, Runnable {
    /**
     * Only gates Log calls; no behaviour depends on it.
     */
    private boolean debug = false;
    /**
     * Created lazily on the first refreshTemperature; if the factory returns null the field stays
     * null and creation is retried on the next visible hint.
     */
    private CpuTempService temperatureSource;
    private RecyclerView recyclerView;
    protected Activity activity;
    private FuncAdapter adapter;
    /**
     * Last computed above-35 state, kept so HeatStateEvent is posted only when the state flips,
     * not on every refresh.
     */
    private boolean hot = false;
    /**
     * Display order of the tiles before filtering; buildItemList may reassign this field with a
     * leading 0. Ids 1, 2, 3, 4 and 119 have no case in onItemClick, so taps on them reach the
     * default branch and do nothing here; 4 appears twice.
     */
    private Integer[] itemIds = {1, 101, 116, 103, 119, 4, 2, 107, 121, 120, 129, 123, 105, 122, 124, 125,
            126, 127, 4, 3, 130, 109, 111, 114, 115};
    private View rootView;
    /**
     * Loader delivered by the floating-ad load; kept even when the adapter is missing so
     * onPageInvisible can still destroy it.
     */
    private AdLoader adData;
    /**
     * 0 means no download is pending; case 111 cancels a non-zero id before starting a new
     * download and storing its id.
     */
    private long downloadId = 0;
    /**
     * Set only after a loaded ad is handed to the adapter; cleared in onPageInvisible when adData
     * is destroyed.
     */
    private boolean adLoaded = false;
    private View permissionErrorView;
    private ObjectAnimator scaleAnimator;
    private ObjectAnimator tipAnimator;
    private TextView permissionTipsView;
    /**
     * Replaced with a fresh instance on each showFloatingAd call that passes both guards.
     */
    private FloatingAd floatingAd;
    /**
     * Stays empty until initTuiAParams finishes every step; openTuiA appends it as is, so an empty
     * value just adds nothing to the link.
     */
    private String tuiAParams = "";
    /**
     * First entry of the device id list, or empty when none is available; openTuiA puts it into
     * the link's device_id parameter.
     */
    private String imei = "";

    public static FuncFragment newInstance() {
        return new FuncFragment();
    }

    /**
     * Reads a comma-separated remote string and returns the integer at position resId, which is
     * used as an index, not a resource. For example, the value "1,0,3" with resId 2 returns 3. A
     * null or empty value, an empty entry, an index past the end or a non-numeric entry all return
     * defaultVal; the last two do so through the swallowed exception.
     */
    public static int readRedDotFlag(Context context, int resId, int defaultVal) {
        String redFlag = PropFlagConfig.getString(context, "func_notification_red_point.prop", "advanced_features_red_dot_show", null);
        if (!TextUtils.isEmpty(redFlag)) {
            try {
                String[] t = redFlag.split(",");
                String str = t[resId];
                if (!TextUtils.isEmpty(str)) {
                    return Integer.parseInt(str);
                }
            } catch (Exception e) {
            }
        }
        return defaultVal;
    }

    /**
     * Counts how many of seven fixed packages are installed, but the count is only tested against
     * zero. The result is true when the remote show_switch equals 1 and at least one package is
     * present. All seven package checks run even when the switch is off.
     */
    public static boolean hasShortVideoApp() {
        int apkNumber = 0;
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.ss.android.ugc.aweme")) {
            ++apkNumber;
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.ss.android.ugc.aweme.lite")) {
            ++apkNumber;
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.smile.gifmaker")) {
            ++apkNumber;
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.kuaishou.nebula")) {
            ++apkNumber;
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.ss.android.ugc.live")) {
            ++apkNumber;
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.ss.android.ugc.livelite")) {
            ++apkNumber;
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.ss.android.article.video")) {
            ++apkNumber;
        }
        boolean switchFlag = 1 == PropFlagConfig.getInt(AppContext.getContext(), "short_video_clean_config.prop", "show_switch", 0);
        return switchFlag && apkNumber > 0;
    }

    /**
     * Returns a new array one longer than the input, with value placed at index and the later
     * elements shifted right. For example, {1, 101, 116} with index 0 and value 0 gives {0, 1,
     * 101, 116}. A null or empty array or a negative index returns the input unchanged. An index
     * equal to the old length appends. An index beyond that skips the shift and then throws
     * ArrayIndexOutOfBoundsException on the assignment.
     */
    public static Integer[] insertItem(Integer[] array, int index, int value) {
        //check array
        if (array == null || array.length == 0 || index < 0) {
            return array;
        }
        // copyOf adds one null slot at the end. moveSize is the number of old elements from index
        // onward, which arraycopy slides one place right into that slot.
        array = Arrays.copyOf(array, array.length + 1);
        final int moveSize = array.length - 1 - index;
        if (moveSize >= 0) {
            System.arraycopy(array, index, array, index + 1, moveSize);
        }
        array[index] = value;
        return array;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity or this cast throws; many click paths further cast
        // it to MainActivity to reach its transitionView.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before the ad load, so the adapter usually exists when onAdLoaded fires;
        // initTuiAParams depends on activity, which onAttach has already set.
        rootView = inflater.inflate(R.layout.fragment_func_new, container, false);
        initViews(rootView);
        loadDrawerAd();
        initTuiAParams();
        return rootView;
    }

    private void loadDrawerAd() {
        // The result comes back through this fragment's AdLoadCallback methods; onAdLoaded
        // forwards it to the adapter.
        AdManager.getInstance().loadNativeAd(318, getContext(), "Drawer", this, 30);
    }

    @Override
    protected void onPageVisible() {
        super.onPageVisible();
        // showFloatingAd may return early, so markShow goes to whatever floatingAd holds
        // afterwards: the new instance when a load started, otherwise one from an earlier visit,
        // or nothing when it is null.
        FloatingAdHelper.getInstance().attach(activity, 1);
        showFloatingAd();
        if (FloatingAdSettings.getInstance(getContext()).isEnabled(2)) {
            if (null != floatingAd) {
                floatingAd.getTracker().markShow().commit();
            }
        }
    }

    /**
     * Both guards must pass (setting 2 enabled and a non-empty position id) before a new
     * FloatingAd is loaded. Listener events and load failures are ignored. A successful load is
     * stored and pushed into the adapter.
     */
    private void showFloatingAd() {
        if (!FloatingAdSettings.getInstance(getContext()).isEnabled(2)) {
            if (debug) Log.d("FuncFragment", "showAds: non standard ads enable is closed");
            return;
        }
        if (TextUtils.isEmpty(FloatingAdSettings.getInstance(getContext()).getPositionId())) {
            if (debug) Log.d("FuncFragment", "showAds: positionID is empty");
            return;
        }
        floatingAd = new FloatingAd();
        FloatingAdLoader floatingAdLoader = new FloatingAdLoader(getContext(), floatingAd, new FloatingAdEventListener() {
            @Override
            public void onEventSimple(String tag, String action, boolean enableV2) {

            }

            @Override
            public void onEventDetail(String category, String ver, String controller, String struct, String action, String credits, boolean enableV2) {
            }

        });
        floatingAdLoader.load(0L, 0L, new AdLoadListener() {
            @Override
            public void onLoaded(AdLoader adLoader, boolean fromCache) {
                // Stored before the adapter check so onPageInvisible can release it even if the
                // grid was never built.
                adData = adLoader;
                if (adapter == null) {
                    return;
                }
                adapter.setAdData(adLoader);
                // Marked only after the adapter received the data, so the flag means the ad
                // reached the grid.
                adLoaded = true;
            }

            @Override
            public void onFailed(String msg) {

            }

        });
    }

    @Override
    protected void onPageInvisible() {
        super.onPageInvisible();
        // Releases the floating-ad loader on every hide; a new one is loaded by showFloatingAd on
        // the next visible page.
        if (adData != null) {
            adData.destroy();
            adLoaded = false;
        }
        if (adapter != null) {
            // Lets the adapter react to the page being hidden; it is skipped if the views were
            // never created.
            adapter.onHide();
        }
        if (FloatingAdSettings.getInstance(getContext()).isEnabled(2)) {
            if (null != floatingAd) {
                floatingAd.getTracker().markHide(adLoaded, null).commit();
            }
        }

    }

    private void initViews(@NonNull View view) {
        // Four columns; getSpanSize decides which view types take a full row and which take a
        // single cell.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_func);
        StableGridLayoutManager manager = new StableGridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(manager);

        List<Integer> ids = buildItemList();
        // Column 0 of the remote red-dot list is passed to the adapter, defaulting to 0 when
        // absent or unreadable.
        adapter = new FuncAdapter(ids, readRedDotFlag(getContext(), 0, 0));

        adapter.setSpanSizeLookup(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        View footerView = getLayoutInflater().inflate(R.layout.func_foot_view, null, false);
        TextView installTime = (TextView) footerView.findViewById(R.id.tv_app_install_date);
        // Footer text reports the accumulated day count from CleanStatsUtils, formatted into the
        // app_install_date string.
        final long installDate = CleanStatsUtils.getAccumulatedDays(AppContext.getContext());
        installTime.setText(getString(R.string.app_install_date, installDate));
        adapter.addFooterView(footerView);
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        // The settings button id comes from another module's R class; onClick matches against the
        // same id.
        View settingBtn = view.findViewById(com.dranetix.av.R.id.iv_right);
        settingBtn.setOnClickListener(this);
        // Registration is gated on activity being non-null, the same condition onDestroy uses to
        // unregister, so the two stay paired.
        if (activity != null) {
            EventBus.getDefault().register(this);
        }
        //add the open tip
        permissionErrorView = view.findViewById(R.id.view_permission_error);
        permissionErrorView.setOnClickListener(this);
        permissionTipsView = (TextView) view.findViewById(R.id.tv_permission_tips);
        // The text is 13 characters long; the span from 9 to 13 covers the four characters after
        // the space, making only that trailing phrase tappable.
        SpannableStringBuilder builder = new SpannableStringBuilder("手机存在安全风险 立即修复");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the link hides the tip before opening the permission manager, so it is
                // not still showing on return.
                permissionTipsView.setVisibility(View.GONE);
                PermissionManagerActivity.start(getActivity());
                AnalyticsTracker.logEvent("", "popup_permissions", "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the standard link styling and the color is then overridden with
                // white; the underline set by super is left as is.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(org.thanos.ui.R.color.white));
            }
        }, 9, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        permissionTipsView.setMovementMethod(LinkMovementMethod.getInstance());
        permissionTipsView.setText(builder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.dranetix.av.R.id.iv_right) {
            Intent intent = new Intent(activity, SettingActivity.class);
            // The shared-element transition uses MainActivity's transitionView, so this path
            // requires the host to be MainActivity.
            BaseTransitionActivity.startWithTransition(activity, intent, ((MainActivity) activity).transitionView);

            AnalyticsTracker.logEvent("AdvancedFeatures", "Settings", null);
        } else if (v.getId() == R.id.view_permission_error) {
            // The warning view and the tip lead to the same permission screen; the tip is hidden
            // first, as in the span's click handler.
            permissionTipsView.setVisibility(View.GONE);
            AnalyticsTracker.logEvent("", "warning_permissions", "");
            PermissionManagerActivity.start(getActivity());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps arriving before onAttach or after the activity is gone are ignored, since every
        // branch needs it.
        if (activity == null) {
            return;
        }
        // Reads the field adapter, not the parameter of the same name; the id at the tapped
        // position picks the branch below.
        int id = (Integer) this.adapter.getData().get(position);
        switch (id) {
            case 0:
                // Opens the tip list when tips exist, otherwise the add screen directly.
                if (TipStateChecker.hasTips(getContext())) {
                    startActivity(new Intent(activity, TipManagerActivity.class));
                } else {
                    startActivity(new Intent(activity, AddTipActivity.class));
                }
                AnalyticsTracker.logEvent("Advanced Features", "Remind assistant", null);
                break;
            case 122://加密相册
                MainPermissionActivity.jumpWithPermissionCheck(activity,
                        new Intent(getContext(), PrivatePasswordActivity.class), ((MainActivity) activity).transitionView);
                AnalyticsTracker.logEvent("AdvancedFeatures", "encrypted_album", null);
                break;
            case 118://更换壁纸
                startActivity(new Intent(getContext(), LockSelectWallpaperActivity.class));
                AnalyticsTracker.logEvent("advanced features", "phone_wallpaper", "");
                break;
            case 129://视频恢复
                AnalyticsTracker.logEvent("AdvancedFeatures", "video recycle", null);
                MainPermissionActivity.jumpWithPermissionCheck(activity,
                        ImageRecycleActivity.createIntent(activity, 16), ((MainActivity) activity).transitionView);
                break;
            case 120://图片压缩
                AnalyticsTracker.logEvent("Advanced Features", "image_compress_af", "");
                // Puts the type 1014 scan result into CleanManager before the screen opens, so the
                // compress screen can read it from there.
                CleanManager.getInstance().setCleanInfo(CleanManager.getInstance().getByType(1014));
                MainPermissionActivity.jumpWithPermissionCheck(activity,
                        new Intent(getContext(), ImageCompressMainActivity.class), ((MainActivity) activity).transitionView);
                break;
            case 125: {//最近文件
                MainPermissionActivity.jumpWithPermissionCheck(activity,
                        new Intent(getContext(), RecentFilesActivity.class), ((MainActivity) activity).transitionView);
                AnalyticsTracker.logEvent("AdvancedFeatures", "recent_documents_af", null);
            }
            break;
            case 115: {
                openTuiA();
                // The preference flag is written after the link opens, then the tile is rebound
                // through its own index so the adapter can redraw it.
                SpHelper.putBoolean(activity, "sp_key_fun_activity_red_dot", true);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(115)));
            }
            break;
            case 123: {
                //压缩视频
                Intent intent = new Intent(activity, VideoCompressActivity.class);
                MainPermissionActivity.jumpWithPermissionCheck(activity,
                        intent, ((MainActivity) activity).transitionView);
                AnalyticsTracker.logEvent("AdvancedFeatures", "video compression", null);
            }
            break;
            case 106://应用加密
                SpHelper.putBoolean(activity, "sp_key_fun_app_red_dot", true);
                AppLockPasswordActivity.startWithView(activity, ((MainActivity) activity).transitionView);
                AnalyticsTracker.logEvent("AdvancedFeatures", "applock_open", null);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(106)));
                break;

            case 103://通知管家
                NotificationCleanerLauncher.start(activity, "");
                // This fragment also receives ReservedMarkerThree in onNotificationNewGone, which
                // rebinds tile 103.
                EventBus.getDefault().post(new ReservedMarkerThree());
                AnalyticsTracker.logEvent("AdvancedFeatures", "Notification Cleaner", null);
                SpHelper.putBoolean(getContext(), "first_enter_nc_func", true);
                break;

            case 101://手机测温
                AnalyticsTracker.logEvent("AdvancedFeatures", "Cpu Cooler", null);
                Intent cpuTempIntent = new Intent(activity, CpuScanActivity.class);
                // CLEAR_TOP reuses an existing CpuScanActivity in the task; the extras pass the
                // source page, a temp of -1f and a from value of 1.
                cpuTempIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cpuTempIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                cpuTempIntent.putExtra("temp", -1f);
                cpuTempIntent.putExtra("from", 1);
                AnalyticsTracker.logEvent(null, "toolsCPU", "page");
                BaseTransitionActivity.startWithTransition(activity, cpuTempIntent, ((MainActivity) activity).transitionView);
                break;

            case 102: {//内存加速
                // Same pattern as the other flagged tiles: write the flag, rebind the tile, then
                // start the screen.
                SpHelper.putBoolean(activity, "sp_key_fun_memory_red_dot", true);
                Intent boostIntent = new Intent(activity, NotificationBoostActivity.class);
                AnalyticsTracker.logEvent(null, "toolsRAM", "page");
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(102)));
                BaseTransitionActivity.startWithTransition(activity, boostIntent, ((MainActivity) activity).transitionView);
            }
            break;

            case 104: {//垃圾清理
                SpHelper.putBoolean(activity, "sp_key_fun_rublish_red_dot", true);
                AnalyticsTracker.logEvent("AdvancedFeatures", "Junk Files", null);
                Intent junkIntent = new Intent(activity, RubbishCleanListActivity.class);
                junkIntent.putExtra("key_statistic_constants_from_source", "AdvancedFeatures");
                junkIntent.putExtra("main_from", "from_cache");
                MainPermissionActivity.jumpWithPermissionCheck(activity, junkIntent, ((MainActivity) activity).transitionView);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(104)));
            }
            break;

            case 105: {//全盘扫描
                SpHelper.putBoolean(activity, "sp_key_fun_scan_red_dot", true);
                AnalyticsTracker.logEvent("AdvancedFeatures", "depth_kill_af", null);
                // The ad unit id is looked up with key 315 at click time; the event is logged
                // before the scan screen opens.
                AnalyticsTracker.logAdEvent("Menu", "Full Scan", "FullScan", "1072910113",
                        AdManager.getBigUnitId(activity, 315), "PV", "");
                Intent scanIntent = new Intent(activity, AntivirusFullScanActivity.class);
                scanIntent.putExtra("AD_FROM_SOURCE", "Menu");
                // Unlike most branches this jump passes an extra argument, 4, to
                // jumpWithPermissionCheck.
                MainPermissionActivity.jumpWithPermissionCheck(activity, scanIntent, ((MainActivity) activity).transitionView, 4);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(105)));
            }
            break;

            case 116://省电大师
                SpHelper.putBoolean(activity, "sp_key_fun_battery_red_dot", true);
                // Turns the save-power switch on only if it is off, so repeat taps do not rewrite
                // it.
                if (!SavePowerActivity.isSwitchOpened(activity)) {
                    SavePowerActivity.setSwitchOpened(activity, true);
                }
                AnalyticsTracker.logEvent("AdvancedFeatures", "Power Saver", null);
                SavePowerActivity.start(activity, "HomePage");
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(116)));
                break;
            case 124://微信清理
                AnalyticsTracker.logEvent("AdvancedFeatures", "wechat_export_af", null);
                openWeChatVoice();
                break;
            case 126: {
                //WhatsApp
                if (AppContext.isEnabled() && !PermissionChecker.hasPermissions(activity, MainActivity.PERMISSIONS)) {
                    MainPermissionActivity.jumpWithPermissionCheck(activity, null);
                    break;
                }
                // HomeFragment fills this static item from its own scan; until then a toast is
                // shown and nothing opens.
                if (HomeFragment.whatsAppItem == null) {
                    Toast.makeText(activity, "请等待首页扫描完成", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The item is handed over through CleanManager before AppCleanActivity starts.
                CleanManager.getInstance().setCleanInfo(HomeFragment.whatsAppItem);
                Intent intent = new Intent(activity, AppCleanActivity.class);
                MainPermissionActivity.jumpWithPermissionCheck(activity,
                        intent,
                        ((MainActivity) activity).transitionView);
            }
            break;
            case 127: {
                //facebook
                if (AppContext.isEnabled() && !PermissionChecker.hasPermissions(activity, MainActivity.PERMISSIONS)) {
                    MainPermissionActivity.jumpWithPermissionCheck(activity, null);
                    break;
                }
                if (HomeFragment.facebookItem == null) {
                    Toast.makeText(activity, "请等待首页扫描完成", Toast.LENGTH_SHORT).show();
                    break;
                }
                CleanManager.getInstance().setCleanInfo(HomeFragment.facebookItem);
                Intent intent = new Intent(activity, AppCleanActivity.class);
                MainPermissionActivity.jumpWithPermissionCheck(activity,
                        intent,
                        ((MainActivity) activity).transitionView);
            }
            break;
            case 109://病毒库升级
                SpHelper.putBoolean(activity, "sp_key_fun_virus_red_dot", true);
                // A new helper is built on every tap; checkForUpdate is started with the source
                // page set to Menu.
                AvDbUpdateHelper updateHelper = new AvDbUpdateHelper(activity);
                updateHelper.setSourcePage("Menu");
                updateHelper.checkForUpdate();
                AnalyticsTracker.logEvent("AdvancedFeatures", "Virus Definition Update", null);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(109)));
                break;
            case 107://应用管理
                SpHelper.putBoolean(activity, "sp_key_fun_uninstall_red_dot", true);
                AnalyticsTracker.logEvent("AdvancedFeatures", "APP Manager", null);
                Intent intent = new Intent(activity, AppManagerActivity.class);
                // Code 100 selects this entry's mode of AppManagerActivity; cases 108 and 110 open
                // the same screen with 102 and 101.
                intent.putExtra("key_intent_from_code", 100);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(107)));
                MainPermissionActivity.jumpWithPermissionCheck(activity, intent, ((MainActivity) activity).transitionView);
                break;
            case 108://应用管理
                // This is the same preference key that case 114 writes.
                SpHelper.putBoolean(activity, "sp_key_fun_fiction_red_dot", true);
                AnalyticsTracker.logEvent("AdvancedFeatures", "APP Manager", null);
                Intent intent2 = new Intent(activity, AppManagerActivity.class);
                intent2.putExtra("key_intent_from_code", 102);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(108)));
                MainPermissionActivity.jumpWithPermissionCheck(activity, intent2, ((MainActivity) activity).transitionView);
                break;
            case 113://更新
                SpHelper.putBoolean(activity, "sp_key_fun_update_red_dot", true);
                AnalyticsTracker.logEvent("AdvancedFeatures", "Update", null);
                NoxUpdater.checkUpdate(activity);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(113)));
                break;
            case 111:
                AnalyticsTracker.logEvent("Advanced_Features", "expert_download", null);
                AnalyticsTracker.logCard("card", "", "nametest", "AdvancedFeatures");
                // Launches the installed package when present. Otherwise any earlier download is
                // cancelled, a new one is started and its id kept. Failures in the download path
                // are swallowed, so no toast appears then.
                if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.apus.security")) {
                    activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.apus.security"));
                } else {
                    try {
                        if (downloadId != 0) {
                            Downloader.cancel(AppContext.getContext(), downloadId);
                        }
                        downloadId = Downloader.download(AppContext.getContext(), "https://static-apk.example/security/661017.apk");
                        Toast.makeText(AppContext.getContext(), "正在下载晨风卫士", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 110://应用管理，用于APP重置
                SpHelper.putBoolean(activity, "sp_key_fun_reset_red_dot", true);
                AnalyticsTracker.logEvent("AdvancedFeatures", "APP Manager", null);
                Intent loseIntent = new Intent(activity, AppManagerActivity.class);
                loseIntent.putExtra("key_intent_from_code", 101);

                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(110)));
                MainPermissionActivity.jumpWithPermissionCheck(activity, loseIntent, ((MainActivity) activity).transitionView);
                break;
            case 114://小说
                AnalyticsTracker.logEvent("Advanced Features", "free_novel", null);
                SpHelper.putBoolean(activity, "sp_key_fun_fiction_red_dot", true);
                // Opens the configured novel URL in whatever app handles VIEW; NEW_TASK and
                // SINGLE_TOP flags are set.
                Intent novel = new Intent("android.intent.action.VIEW", Uri.parse(UrlConfig.Novel.getUrl(AppContext.getContext())));
                novel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(novel);
                this.adapter.notifyItemChanged(this.adapter.getData().indexOf(Integer.valueOf(114)));
                break;
            case 121://图片恢复
                MainPermissionActivity.jumpWithPermissionCheck(
                        activity, ImageRecycleActivity.createIntent(activity, 21), ((MainActivity) activity).transitionView);
                AnalyticsTracker.logEvent("AdvancedFeatures", "picture_recover", null);
                break;
            case 130:
                //天天热点
                Intent newsIntent = new Intent(getContext(), HotNewsActivity.class);
                // The from extra is passed in a Bundle, which has the same effect as putExtra on
                // the intent.
                Bundle extraParams = new Bundle();
                extraParams.putString("from", "recommend");
                newsIntent.putExtras(extraParams);
                startActivity(newsIntent);
                AnalyticsTracker.logEvent("AdvancedFeatures", "HotNews", null);

                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a page view on both show and leave, choosing the action string from the visibility
        // flag.
        AnalyticsTracker.logPageView("functionpage", "1072910553", isVisibleToUser ? "pv_show" : "pv_leave", "MenuPage", "", "", "", "", "914570272", "");
        if (isVisibleToUser) {
            if (debug) {
                Log.d("FuncFragment", ": setUserVisibleHint");
            }
            AnalyticsTracker.logShow("Advanced Features", "Tab", "HomePage");
            // The temperature is refreshed only when the page becomes visible to the user.
            refreshTemperature();
        }
    }

    /**
     * Reads the CPU temperature, updates the hot flag and rebinds tile 101.
     */
    private void refreshTemperature() {
        try {
            if (temperatureSource == null) {
                temperatureSource = TemperatureSourceFactory.create(AppContext.getContext());
                if (temperatureSource == null) return;
            }
            float temperature = temperatureSource.getCpuTemp();
            // Readings of 0 or below skip the hot check but are still passed to the adapter below.
            if (temperature > 0) {
                String text = TemperatureFormatter.format(AppContext.getContext(), temperature, 1);
                // Strips the degree sign and parses the rest as an integer; for example "38℃"
                // gives 38, which is above 35, so hot becomes true. A text that is not an integer
                // throws, and the catch skips the tile update too.
                boolean newHot = Integer.valueOf(text.replace("℃", "")) > 35;
                if (newHot != hot) {
                    hot = newHot;
                    // Posted only on a change of state, so repeated hot readings do not resend the
                    // event.
                    EventBus.getDefault().post(new HeatStateEvent(-1));
                }
            }
            // Any exception here, including a null adapter before the views exist, is swallowed
            // and the tile keeps its old value.
            adapter.setTemperature(temperature);
            adapter.notifyItemChanged(adapter.getData().indexOf(Integer.valueOf(101)));
        } catch (Exception ignore) {
        }

    }

    /**
     * EventBus subscriber paired with the post in case 103; it rebinds the notification tile.
     */
    @Subscribe
    public void onNotificationNewGone(ReservedMarkerThree event) {
        adapter.notifyItemChanged(adapter.getData().indexOf(Integer.valueOf(103)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            // Same condition as the register call in initViews, so unregister is not attempted
            // without a matching register.
            EventBus.getDefault().unregister(this);
        }
        if (tipAnimator != null) {
            // Listeners are removed before dropping the animator, so its end callback cannot post
            // this Runnable again.
            tipAnimator.removeAllListeners();
            tipAnimator = null;
        }
        // Removes a pending tip-hide posted by tipAnimator's end callback, so run cannot touch the
        // views after destroy.
        HandlerThreads.getMainHandler().removeCallbacks(this);
    }

    /**
     * Turns itemIds into the mutable tile list. The tip switch prepends id 0, and the checks below
     * remove ids switched off by config, gates or missing packages.
     */
    private List<Integer> buildItemList() {
        if (1 == PropFlagConfig.getInt(getContext(), "tip_manager.prop", "tip_manager_switch", 0)) {
            // itemIds itself is reassigned, so each call with the switch on adds another leading
            // 0.
            itemIds = insertItem(itemIds, 0, 0);
        }
        List<Integer> list = new ArrayList<>(Arrays.asList(itemIds));
        PropFlagConfig.getInt(AppContext.getContext(), "recommend_fiction.prop", "f.e", 1);
        if (PropFlagConfig.getInt(AppContext.getContext(), "advance_feature_card.prop", "privacy_security", 0) == 0) {
            // remove(int) deletes by position; 111, 114 and 115 are in the base array, so indexOf
            // finds a valid index for them.
            list.remove(list.indexOf(111));
        }
        if (PropFlagConfig.getInt(AppContext.getContext(), "advance_feature_card.prop", "free_novel", 0) == 0) {
            list.remove(list.indexOf(114));
        }
        if (PropFlagConfig.getInt(AppContext.getContext(), "advance_feature_card.prop", "tui_a", 0) == 0) {
            list.remove(list.indexOf(115));
        }
        if (SceneConfigReader.getImageCompressState(getContext()) == 0) {
            // Integer.valueOf selects remove(Object), which removes the first match and does
            // nothing if the id is absent; a bare int would be taken as an index.
            list.remove(Integer.valueOf(120));
        }
        if (!FeatureGate.isUninstallManagerEnabled()) {
            list.remove(Integer.valueOf(107));
        }
        if (!FeatureGate.isResetManagerEnabled()) {
            list.remove(Integer.valueOf(110));
        }
        if (!FeatureGate.isAppManagerEnabled()) {
            list.remove(Integer.valueOf(108));
        }
        // Tile 124 is only kept when this package is installed.
        if (!PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.tencent.mm")) {
            list.remove(Integer.valueOf(124));
        }
        if (PropFlagConfig.getInt(AppContext.getContext(), "recommend_news.prop", "n.e", 1) == 0) {
            list.remove(Integer.valueOf(130));
        }
        // Runs last, after the other removals, and decides tiles 126 and 127 from installed-app
        // counts.
        removeMessengerItems(list);
        return list;
    }

    /**
     * 根据检测Messenger安装数量，决定是否显示Messenger
     *
     * @param list 展示列表
     */
    private void removeMessengerItems(final List<Integer> list) {
        // Counts detected apps: two fixed packages plus one for hasShortVideoApp. Tile 126 stays
        // only when the count is at least 3 and its own package is installed. That package then
        // adds one to the count before tile 127 is judged the same way. For example, with only the
        // first two packages and the 126 package installed, the count is 2, so 126 is removed. The
        // count then becomes 3, so 127 stays if its package is present.
        int detectedCount = 0;
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.tencent.mm")) {
            ++detectedCount;
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.tencent.mobileqq")) {
            ++detectedCount;
        }
        if (hasShortVideoApp()) {
            ++detectedCount;
        }
        if (detectedCount <= 2 || !PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.whatsapp")) {
            list.remove(Integer.valueOf(126));
        }
        if (PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.whatsapp")) {
            ++detectedCount;
        }
        if (detectedCount <= 2 || !PackageInstallChecker.isPackageInstalled(AppContext.getContext(), "com.facebook.katana")) {
            list.remove(Integer.valueOf(127));
        }
    }

    @Override
    public int getSpanSize(GridLayoutManager manager, int position) {
        // Returning 0 before the adapter exists gives every position a zero span.
        if (adapter == null) {
            return 0;
        }
        int type = adapter.getItemViewType(position);
        // View types 0, 3, 5 and 6 fill the whole four-column row; every other type takes one
        // cell.
        if (type == 0 || type == 3 || type == 5 || type == 6) {
            return 4;
        }
        return 1;
    }

    @Override
    public void onAdLoaded(NativeAdData nativeAdData) {
        // An ad arriving before initViews is dropped, since there is no adapter to show it.
        if (adapter == null) {
            return;
        }
        adapter.setNativeAd(nativeAdData);
    }

    @Override
    public void onLoadFinished() {

    }

    private void initTuiAParams() {
        // Builds the signed query suffix that openTuiA appends to its link.
        List<String> didList = DeviceIds.getImeiList(activity);
        // With no IMEI the method returns early, leaving imei and tuiAParams empty. Both are later
        // concatenated into the link opened by openTuiA.
        if (CollectionUtils.isEmpty(didList) || TextUtils.isEmpty(didList.get(0))) {
            return;
        }
        imei = didList.get(0);
        // 获取sign
        String version = "1.0.0";
        String os = "Android";
        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        map.put("api_version", version);
        map.put("os", os);
        // The map is serialized to JSON and passed through RequestSigner.encrypt; an empty result
        // stops here, leaving tuiAParams empty.
        JSONObject jsonObject = new JSONObject(map);
        String md = RequestSigner.encrypt(jsonObject.toString());
        if (debug) {
            Log.d("FuncFragment", "initTuiAData: " + md);
        }
        if (TextUtils.isEmpty(md)) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        // The cast binds before the multiply, so a random value in 1 to 9 is truncated first; for
        // example 0.5 gives 5.5, then 5, then 500000. nonce is therefore one of 100000 through
        // 900000 in steps of 100000.
        long nonce = (int) (Math.random() * 9 + 1) * 100000;
        String appSecret = "YOUR_APP_SECRET";
        // The signed string joins appSecret, md, nonce and timestamp in that order, all before md
        // is URL-encoded.
        String nativeString = "appSecret=" + appSecret + "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp;
        String sign;
        try {
            sign = RequestSigner.sign(nativeString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If the digest algorithm is missing, the method returns and tuiAParams stays empty.
            return;
        }
        try {
            // md is encoded with GBK after signing, so the signature covers the raw value; if
            // encoding fails, the raw md is used below.
            md = URLEncoder.encode(md, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The suffix starts with '&' because openTuiA appends it after a query string that already
        // has parameters.
        tuiAParams = "&md=" + md + "&nonce=" + nonce + "&timestamp=" + timestamp + "&signature=" + sign + "&deviceId=" + imei;
    }

    private void openTuiA() {
        if (debug) {
            Log.d("FuncFragment", "TuiA  onClick: ");
        }
        // The ad type label and root URL come from remote config; an empty URL value falls back to
        // the same built-in root as the default.
        String adType = PropFlagConfig.getString(activity, "tui_a_url_config.prop", "ad_dot_name", "TuIA");
        AnalyticsTracker.logClick("HomePage", adType, "", "", "");
        String tuiAUrl = PropFlagConfig.getString(activity, "tui_a_url_config.prop", "tui_a_ad_root_url", "https://engine.lvehaisen.com/index/activity");
        if (TextUtils.isEmpty(tuiAUrl)) {
            tuiAUrl = "https://engine.lvehaisen.com/index/activity";
        }
        // The device id appears in the fixed part of the query and again in tuiAParams when that
        // was built; with no IMEI both are empty.
        String url = tuiAUrl + "?appKey=YOUR_TUIA_APP_KEY&adslotId=YOUR_AD_SLOT_ID&device_id=" + imei + tuiAParams;
        Intent i = new Intent(activity, TuiAActivity.class);
        i.putExtra("TUI_A_AD_URL", url);
        i.putExtra("ad_type", adType);
        i.putExtra("money_cat_location", false);
        // TuiAActivity receives the full link, the ad type and a false money_cat_location flag.
        startActivity(i);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The field is checked, but the id is read from the parameter adapter's data.
        if (this.adapter == null) {
            return;
        }
        int id = (Integer) adapter.getData().get(position);
        // Only the dislike view inside tile 301 clears the native ad from the grid.
        if (id == 301 && view.getId() == com.dranetix.av.R.id.img_native_dislike) {
            this.adapter.setNativeAd((NativeAdData) null);
        }
    }

    /**
     * Collects positive-size items of type 144 from scan result 1016 into one merged group and
     * opens the voice screen with it. It stops with a toast when the scan result is missing or
     * nothing is found.
     */
    public void openWeChatVoice() {
        // Same permission guard as cases 126 and 127: missing permissions open the permission
        // screen with a null intent.
        if (AppContext.isEnabled() && !PermissionChecker.hasPermissions(activity, MainActivity.PERMISSIONS)) {
            MainPermissionActivity.jumpWithPermissionCheck(activity, null);
            return;
        }
        CleanManager.ScanResult earlyResult = CleanManager.getInstance().getByType(1016);
        if (earlyResult == null) {
            Toast.makeText(App.app.getApplication(), R.string.string_wechat_voice_wait, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<FileListItem> list = new ArrayList<>();
        FileListItem voiceItem = new FileListItem();
        // Sets the category on the scan items themselves, so the result held by CleanManager is
        // changed. The mapping is 1→1, 137→4, 2→2, 136→5, and every other type, including 144,
        // gets 11.
        for (FileListItem item : earlyResult.items) {
            if (item.fileType == 1) {
                item.category = 1;
            } else if (item.fileType == 137) {
                item.category = 4;
            } else if (item.fileType == 2) {
                item.category = 2;
            } else if (item.fileType == 136) {
                item.category = 5;
            } else {
                item.category = 11;
            }

            // Items of size 0 are skipped, so their subItems are not merged. For example, two
            // items of sizes 100 and 50 with 3 and 2 subItems give a total size of 150 with 5
            // subItems.
            if (item.size > 0 && item.fileType == 144) {
                voiceItem.fileType = 144;
                voiceItem.size += item.size;
                voiceItem.category = 7;
                if (voiceItem.subItems == null) {
                    if (debug) Log.d("FuncFragment", "initData: tmpVoice.subItems");
                    voiceItem.subItems = new ArrayList<>();
                }
                // The static field ends up holding the last matching item seen in the loop.
                WeChatVoiceActivity.voiceItem = item;
                voiceItem.subItems.addAll(item.subItems);
            }
        }
        if (voiceItem.subItems == null || voiceItem.subItems.size() <= 0) {
            Toast.makeText(App.app.getApplication(), R.string.string_wechat_voice_none, Toast.LENGTH_SHORT).show();
        } else {
            // A new ScanResult of type 144 carries the merged total and subItems to
            // WeChatVoiceActivity through CleanManager.
            CleanManager.ScanResult cleanResult = new CleanManager.ScanResult();
            cleanResult.type = voiceItem.fileType;
            cleanResult.totalSize = voiceItem.size;
            cleanResult.items = voiceItem.subItems;
            CleanManager.getInstance().setCleanInfo(cleanResult);
            Intent intent = new Intent(activity, WeChatVoiceActivity.class);
            BaseTransitionActivity.startWithTransition(activity, intent, ((MainActivity) activity).transitionView);
            AnalyticsTracker.logEvent("AdvancedFeatures", "WeChatVoice", null);
        }
    }

    @Override
    protected void onPageResume() {
        super.onPageResume();
        // With every permission granted, both animations stop and both views hide. Otherwise the
        // warning pulses and the tip may slide in once.
        if (PermissionStateManager.getInstance().hasAllPermissions(getContext())) {
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
            }
            if (tipAnimator != null) {
                tipAnimator.cancel();
            }
            permissionErrorView.setVisibility(View.GONE);
            permissionTipsView.setVisibility(View.GONE);
        } else {
            permissionErrorView.setVisibility(View.VISIBLE);
            if (scaleAnimator == null) {
                // Built once and reused: the view shrinks to 0.6 and back over 1000 ms, repeating
                // until cancelled.
                scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(permissionErrorView,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f, 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f, 1f));
                scaleAnimator.setDuration(1000);
                scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            scaleAnimator.start();
            // The tip runs only when shouldShowOnce returns true, which is checked on each resume.
            if (PermissionStateManager.getInstance().shouldShowOnce(getContext())) {
                if (tipAnimator == null) {
                    // Fades in while rising from 40 dp below, after a 1000 ms delay over 500 ms.
                    // Together with the 3000 ms post in onAnimationEnd, the tip is hidden about
                    // 4500 ms after start.
                    tipAnimator = ObjectAnimator.ofPropertyValuesHolder(permissionTipsView,
                            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                            PropertyValuesHolder.ofFloat("translationY",
                                    DensityUtils.dp2px(getContext(), 40f), 0f));
                    tipAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The view becomes visible only when the animation starts, not during
                            // the start delay.
                            permissionTipsView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The fragment itself is posted; run hides the tip, and onDestroy
                            // removes a pending post. Cancelling a running animator also triggers
                            // this end callback, so pausing mid-animation still schedules the
                            // hide.
                            HandlerThreads.getMainHandler().postDelayed(FuncFragment.this, 3000);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    tipAnimator.setStartDelay(1000);
                    tipAnimator.setDuration(500);
                }
                tipAnimator.start();
            }
        }
    }

    @Override
    protected void onPagePause() {
        // Both animators are stopped while the page is paused; onPageResume starts them again when
        // they are still needed.
        super.onPagePause();
        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

    @Override
    public void run() {
        // Posted 3 seconds after the tip animation ends; it only hides the tip and leaves the
        // warning view as it is.
        permissionTipsView.setVisibility(View.GONE);
    }
}
