/*
 * Runs the app-lock intro screen: a three-column grid of lockable apps the user can tick, plus a
 * start button that walks through the overlay and usage-access permissions before moving on to
 * password setup or the main lock screen. When the shared app lists are empty, they are loaded on
 * a background looper. Both the background path and the direct path end in a main-thread message
 * that refreshes the grid and updates the button text. The start button and the permission poller
 * use a 500 ms polling handler that reopens this screen once both permissions are granted. The
 * static open() entry skips this screen entirely when usage access is already granted.
 */
package com.syvidor.applock.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clean.LockableApp;
import clean.AppLockViewHolderFactory;
import clean.LockableAppHolder;
import clean.AppIntroItem;
import clean.NotifyHistoryReporter;
import clean.NotifyCanceller;
import clean.CleanFile;
import clean.DisplayItem;

import com.zenlenix.permissionguide.FloatingGuideWindow;
import com.zenlenix.permissionguide.PermissionGuideLauncher;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;
import com.zenlenix.utils.UsageAccessUtils;
import com.zenlenix.utils.ToastCompat;
import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.HandlerThreads;
import com.syvidor.applock.R;
import com.syvidor.applock.share.LockedAppStore;
import clean.SpHelper;
import com.syvidor.applock.utils.AppLockData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppLockIntroActivity extends BaseTransitionActivity {

    private View backButton;
    private CardView startCard;
    private TextView startButton;
    private TextView titleView;
    private TextView descView;
    /**
     * Checked in onResume, where it is cleared, the receiver is unregistered, the flow moves on to
     * the next screen and a failure toast is shown.
     */
    private boolean usageAccessFailed = false;

    private CommonRecyclerView recommendList;
    private AppOpsManager appOpsManager = null;

    private List<AppIntroItem> introItems = new ArrayList<>();
    private List<DisplayItem> adapterItems = new ArrayList<DisplayItem>();
    /**
     * Set only by the start button, so onResume chains straight from the overlay guide to the
     * usage-access guide just when the user actually began the flow.
     */
    private boolean startClicked;
    private FloatingGuideWindow permissionGuide;
    /**
     * Overlay permission captured in onPause; onResume compares it with the current value to
     * detect a grant made while the user was away in settings.
     */
    boolean overlayGrantedOnPause;
    private View statusBar;
    private BroadcastReceiver receiver;

    /**
     * Mirrors the item's current checked state into LockedAppStore and persists it on every tap,
     * then redraws the grid and the locked-count on the start button; null items are ignored.
     */
    LockableAppHolder.OnItemClickListener itemClickListener = new LockableAppHolder.OnItemClickListener() {
        @Override
        public void onItemClick(LockableApp item) {
            if (item == null) {
                return;
            }
            if (item.isChecked()) {
                LockedAppStore.addApp(getApplicationContext(), item.getPackageName());
            } else {
                LockedAppStore.removeApp(getApplicationContext(), item.getPackageName());
            }
            LockedAppStore.save(getApplicationContext());

            recommendList.refresh();
            updateStartText();
        }
    };

    /**
     * Routes callers: with usage access already granted it marks the entry done when a password
     * exists and opens the main screen or password setup, so this intro only opens while usage
     * access is missing.
     */
    public static void open(Activity context, View view) {
        if (context == null)
            return;
        if (UsageAccessUtils.hasUsageAccess(context)) {
            if (AppLockPasswordInitActivity.isLoginSet(context)) {
                setEntryDone(context, true);
            }
            if (AppLockPasswordInitActivity.isLoginSet(context)) {
                AppLockMainActivity2.startWithView(context, view);
            } else {
                AppLockPasswordInitActivity.startWithView(context, 0, view);
            }
        } else {
            Intent intent = new Intent(context, AppLockIntroActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            BaseTransitionActivity.startWithTransition(context, intent, view);
        }

    }

    /**
     * Persistent flag, false until setEntryDone(true) is stored; this class sets it only once a
     * password exists.
     */
    public static boolean isEntryDone(Context context) {
        return SpHelper.getBoolean(context, "sp_key_applock_entry_done", false);
    }

    public static void setEntryDone(Context context, boolean done) {
        SpHelper.putBoolean(context, "sp_key_applock_entry_done", done);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status-bar spacer is resized to the real status bar height so content is not drawn
        // under the translucent status bar.
        statusBar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
            int statusBarHeight = DensityUtils.getStatusBarHeight(this);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) statusBar.getLayoutParams();
            lp.height = statusBarHeight;
            statusBar.setLayoutParams(lp);
            statusBar.setVisibility(View.VISIBLE);
        }
        initLayout();

        // Both lists missing or empty means nothing was loaded yet, so loading goes to the
        // background handler; otherwise items are built now. Either path ends in recommendHandler
        // message 1 on the main thread.
        if ((AppLockData.recommendApps == null || AppLockData.recommendApps.isEmpty())
                && (AppLockData.otherApps == null || AppLockData.otherApps.isEmpty())) {
            if (launchHandler != null) {
                launchHandler.sendEmptyMessage(1);
            }
        } else {
            buildIntroItems();
            if (recommendHandler != null) {
                recommendHandler.sendEmptyMessage(1);
            }
        }

        // The notification extra is reported only when present, but the app-lock scene records are
        // reset and notification 8008 is cancelled on every creation.
        String notifyWhy = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(notifyWhy))
            NotifyHistoryReporter.reportNotifyHistory(notifyWhy);
        NotifyCanceller.resetSceneRecords(getApplicationContext(), "key_app_lock");
        NotifyCanceller.cancelNotification(getApplicationContext(), 8008);
    }

    @Override
    public int getTransitionViewId() {
        getWindow();
        // The whole content root serves as the shared-element transition target.
        return android.R.id.content;
    }

    /**
     * Exceptions are swallowed so a second or stale unregister is harmless; receiver is nulled
     * only after a successful unregister.
     */
    private void unregisterOverlayReceiver() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Picks the next screen by whether a password exists, then leaves this intro through the back
     * path so returning from that screen does not land here again.
     */
    private void openMainOrPasswordInit() {
        if (AppLockPasswordInitActivity.isLoginSet(AppLockIntroActivity.this))
            AppLockMainActivity2.start(AppLockIntroActivity.this);
        else
            AppLockPasswordInitActivity.start(AppLockIntroActivity.this, 0);
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (usageAccessFailed) {
            usageAccessFailed = false;
            unregisterOverlayReceiver();
            openMainOrPasswordInit();
            new ToastCompat(getApplicationContext(), 0).show(getString(R.string.usage_access_permission_fail_toast));
        }
        // Any guide window still showing is closed once the user is back on this screen.
        if (permissionGuide != null) {
            permissionGuide.dismiss();
        }
        //from overlay to usage access
        if (!overlayGrantedOnPause && canDrawOverlays() && startClicked && !UsageAccessUtils.hasUsageAccess(this)) {
            if (permissionGuide != null) {
                permissionGuide.dismiss();
            }
            permissionGuide = PermissionGuideLauncher.showUsageAccessGuide(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overlayGrantedOnPause = canDrawOverlays();
    }

    /**
     * Rebuilds the list from scratch: recommended apps first, then other apps, all as view type 2,
     * then three view-type-3 items filling exactly one row of the three-column grid. Elements are
     * cast to LockableApp, so any other CleanFile would throw ClassCastException.
     */
    private void buildIntroItems() {
        introItems = new ArrayList<>();
        if (AppLockData.recommendApps != null && AppLockData.recommendApps.size() > 0) {
            for (int i = 0; i < AppLockData.recommendApps.size(); i++) {
                AppIntroItem item = new AppIntroItem();
                item.app = (LockableApp) AppLockData.recommendApps.get(i);
                item.clickListener = itemClickListener;
                item.setViewType(2);
                introItems.add(item);
            }
        }
        if (AppLockData.otherApps != null && AppLockData.otherApps.size() > 0) {
            for (int i = 0; i < AppLockData.otherApps.size(); i++) {
                AppIntroItem item = new AppIntroItem();
                item.app = (LockableApp) AppLockData.otherApps.get(i);
                item.clickListener = itemClickListener;
                item.setViewType(2);
                introItems.add(item);
            }
        }
        for (int i = 0; i < 3; i++) {
            AppIntroItem item = new AppIntroItem();
            item.setViewType(3);
            introItems.add(item);
        }
    }

    private void initLayout() {
        bindViews();
    }

    private void bindViews() {
        startButton = (TextView) findViewById(R.id.start);
        backButton = findViewById(R.id.back);

        startCard = (CardView) findViewById(R.id.cardview_start);

        titleView = (TextView) findViewById(R.id.applock_intro_title);
        descView = (TextView) findViewById(R.id.applock_intro_desc);

        // Permissions are checked in a fixed order, overlay before usage access. Each missing one
        // starts its poll message and shows its guide, then returns. Removing the pending message
        // first keeps repeated taps from stacking several polls.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startClicked = true;
                if (permissionGuide != null) {
                    permissionGuide.dismiss();
                }
                if (!canDrawOverlays()) {
                    permissionHandler.removeMessages(1);
                    permissionHandler.sendEmptyMessage(1);
                    permissionGuide = PermissionGuideLauncher.showOverlayGuide(AppLockIntroActivity.this);
                    return;
                }
                if (!UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                    permissionHandler.removeMessages(2);
                    permissionHandler.sendEmptyMessage(2);
                    permissionGuide = PermissionGuideLauncher.showUsageAccessGuide(AppLockIntroActivity.this);
                    return;
                }
                // The entry is marked done only when a password is already set; otherwise password
                // setup opens and the flag stays as it was.
                if (AppLockPasswordInitActivity.isLoginSet(getApplicationContext())) {
                    setEntryDone(getApplicationContext(), true);
                }
                openMainOrPasswordInit();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        recommendList = (CommonRecyclerView) findViewById(R.id.applock_intro_list_view);

        // Three columns, matching the three filler items appended in buildIntroItems.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recommendList.setLayoutManager(layoutManager);
        recommendList.setCallback(adapterCallback);

    }

    /**
     * The title shows the number of recommended apps formatted into the warning string and is
     * hidden when there are none. warningRes only becomes -1 when the count is empty. Example: 4
     * recommended apps give count "4" for the format.
     */
    private void updateStartText() {
        int warningRes = -1;
        String count = "";
        if (AppLockData.recommendApps != null && AppLockData.recommendApps.size() > 0) {
            count = String.valueOf(AppLockData.recommendApps.size());
        }
        warningRes = R.string.applock_main_warning_title_close;
        if (TextUtils.isEmpty(count)) warningRes = -1;
        if (warningRes > -1) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(String.format(Locale.US, getString(warningRes), count));
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A null locked list counts as zero. The button shows the plain label for zero locked
        // apps, and for 2 locked apps it shows the label followed by " (2)".
        List list = LockedAppStore.getLockedApps(getApplicationContext());
        int mCount = list == null ? 0 : list.size();
        if (mCount < 1) {
            startButton.setText(getString(R.string.string_immediately_protect));
        } else {
            startButton.setText(getString(R.string.string_immediately_protect) + " (" + mCount + ")");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued messages on all three handlers so no polling or refresh runs against a
        // destroyed activity, and closes any guide window.
        unregisterOverlayReceiver();
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (launchHandler != null) {
            launchHandler.removeCallbacksAndMessages(null);
        }
        if (permissionHandler != null) {
            permissionHandler.removeCallbacksAndMessages(null);
        }
        if (permissionGuide != null) {
            permissionGuide.dismiss();
        }
    }

    /**
     * Before Android M the overlay permission is granted at install time, so it is treated as
     * held.
     */
    private boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.provider.Settings.canDrawOverlays(this)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Created on the main thread with no looper argument, so it runs there and can touch views. On
     * the first run, tracked by the save_recommend_data_before flag, it locks every recommended
     * app by default and sets the flag so later visits keep whatever the user unticked.
     */
    private Handler recommendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (recommendList != null) {
                    recommendList.refresh();
                }
                boolean recommendSave = SpHelper.getBoolean(getApplicationContext(), "save_recommend_data_before", false);
                if (!recommendSave && AppLockData.recommendApps != null && !AppLockData.recommendApps.isEmpty()) {
                    for (CleanFile item : AppLockData.recommendApps) {
                        LockableApp appItem = (LockableApp) item;
                        LockedAppStore.addApp(getApplicationContext(), appItem.getPackageName());
                    }
                    LockedAppStore.save(getApplicationContext());
                    SpHelper.putBoolean(getApplication(), "save_recommend_data_before", true);
                }
                updateStartText();
            }
        }
    };

    /**
     * Runs on the background looper: loads the app lists off the main thread, clears the
     * first-launch flag, rebuilds the items and hands the UI refresh to recommendHandler.
     */
    Handler launchHandler = new Handler(HandlerThreads.getBackgroundLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AppLockData.loadApps(getApplicationContext());
                SpHelper.putBoolean(getApplicationContext(), "key_first_launch", false);
                buildIntroItems();
                if (recommendHandler != null) {
                    recommendHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    // Polls every 500 ms until the overlay (1) and usage access (2) permissions are granted
    private Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Overlay polling only happens on Android M and above; below that, message 1 does
            // nothing further. Once overlay is granted, polling switches to usage access.
            if (msg.what == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (canDrawOverlays()) {
                        if (permissionGuide != null) {
                            permissionGuide.dismiss();
                        }
                        permissionHandler.removeMessages(2);
                        permissionHandler.sendEmptyMessage(2);
                    } else {
                        permissionHandler.sendEmptyMessageDelayed(1, 500L);
                    }
                }

            } else if (msg.what == 2) {
                // If overlay was revoked while waiting, polling returns to message 1. With both
                // permissions held, CLEAR_TOP brings this screen back in front of the settings
                // page; otherwise the check repeats in 500 ms.
                if (UsageAccessUtils.hasUsageAccess(getApplicationContext())) {
                    if (!canDrawOverlays()) {
                        permissionHandler.removeMessages(1);
                        permissionHandler.sendEmptyMessage(1);
                        return;
                    }
                    if (permissionGuide != null) {
                        permissionGuide.dismiss();
                    }
                    final Intent intent = new Intent(AppLockIntroActivity.this, AppLockIntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    permissionHandler.sendEmptyMessageDelayed(2, 500L);
                }
            }
        }
    };

    /**
     * Holder creation is delegated by view type; onLoadData appends whatever introItems currently
     * holds to the list it is given on each refresh.
     */
    private CommonRecyclerView.Callback adapterCallback = new CommonRecyclerView.Callback() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return AppLockViewHolderFactory.createViewHolder(context, parent, viewType);
        }

        @Override
        public void onLoadData(List<DisplayItem> itemDataList) {
            itemDataList.addAll(introItems);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_applock_intro;
    }

    @Override
    public int getStartColorRes() {
        // Start and end colours used by the base class for the transition background.
        return R.color.color_white_tran;
    }

    @Override
    public int getEndColorRes() {
        return R.color.color_grey_tran;
    }
}
