/*
 * Shows the stored notifications in a swipeable list, with an optional native ad row at the top,
 * and clears them all behind an animation. The list's ListCallback rebuilds rows from
 * NotificationHelper on each refresh. Refreshes come from resume, from posted-notification events,
 * from ad loads and from closing the ad. The size callback drives the bottom clean button and the
 * empty view, leaving the ad row out of the count. Pressing clean records the count and posts
 * message 0 to the handler, which clears the list and starts the animation, while the stored
 * notifications are cleared on a background thread. When the animation ends, the result screen is
 * shown and the activity finishes.
 */
package com.notification.nc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import clean.NotificationPostedEvent;
import clean.NotificationEventBus;
import clean.NotificationInfo;
import clean.AdRowItem;
import clean.NotificationItem;
import clean.NotificationCleanerLauncher;
import clean.AdViewHolder;
import clean.NotificationViewHolder;
import clean.DisplayItem;
import clean.BackgroundExecutor;
import clean.AnalyticsTracker;
import clean.PropFlagConfig;

import com.ads.lib.loader.AdLoadCallback;
import com.ads.view.AdManager;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;
import com.miletix.filesgo.service.AdLoadService;
import com.miletix.filesgo.ui.main.MainActivity;
import com.lib.notification.NotificationCallbackHolder;
import com.notification.nc.setting.NotificationCleanSettingActivity;
import com.notification.nc.view.NCAnimView;
import com.notification.utils.NotificationHelper;
import com.notification.utils.SwipeCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.alex.analytics.AnalyticsLogger;
import org.greenrobot.eventbus.Subscribe;
import org.lorvaria.mediation.openapi.NativeAdData;
import org.thanos.ui.R;

public class NotificationCleanActivity extends BaseTransitionActivity implements View.OnClickListener {
    private static final String TAG = "NCActivity";
    private final String AD_CONFIG_PROP = "nc_feed_ads_config.prop";
    private View titleLayout;
    private TextView titleText;
    private CommonRecyclerView recyclerView;
    private TextView cleanButton;
    private TextView countText;
    private View emptyView;
    private View settingButton;
    private View bottomLayout;
    private NCAnimView animView;

    /**
     * Ad row shown at the top of the list. It is null until an ad loads and null again after the
     * user closes it, and onLoadData adds it only while it is set.
     */
    private AdRowItem adItem;

    /**
     * The first loaded ad creates the row, and later loads replace its ad in place. Both paths
     * refresh the list so that onLoadData adds the row again with the current ad.
     */
    AdLoadCallback adListener = new AdLoadCallback() {
        @Override
        public void onAdLoaded(NativeAdData nativeAd) {
            if (nativeAd == null) {
                return;
            }
            if (adItem == null) {
                adItem = new AdRowItem();
                adItem.nativeAd = nativeAd;
                if (adItem.nativeAd != null && recyclerView != null) {
                    recyclerView.refresh();
                }
            } else {
                if (adItem.nativeAd != null && recyclerView != null) {
                    adItem.nativeAd = nativeAd;
                    recyclerView.refresh();
                }
            }
        }

        @Override
        public void onLoadFinished() {

        }
    };

    /**
     * A value of 1 lets requestAd send requests. onCreate overwrites it from the "switch" key of
     * the ad config file, and 1 is used when the key is absent.
     */
    private int adSwitch = 1;
    private String adId = "914570300";


    private long resumeTime;

    /**
     * Throttles ad requests from onResume: a resume within 2000 ms of the last request sent from
     * there skips the request.
     */
    private long lastAdRequestTime;
    private static final long AD_REQUEST_INTERVAL = 2000;
    /**
     * The list size taken when clean is pressed. The animation view and the result screen both
     * show it.
     */
    private int cleanedCount;
    /**
     * Set true when clean is pressed and false when the animation ends. Back presses are ignored
     * in between.
     */
    private boolean cleanRunning;
    /**
     * Once set, this flag is never cleared, so posted-notification events stop refreshing the list
     * for the rest of this activity's life.
     */
    private boolean cleaning;

    /**
     * The no-argument Handler binds to the thread that builds the activity, so the list clearing
     * and animation for message 0 run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 0) {
                if (recyclerView != null) {
                    recyclerView.clear();
                    playCleanAnimation();
                }
            }
        }
    };

    /**
     * NEW_TASK is added only when the context is not an activity, because starting an activity
     * from elsewhere needs a task. CLEAR_TOP removes any activities above an existing instance of
     * this page.
     */
    public static void start(Context ctx, String fromSource) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, NotificationCleanActivity.class);
            intent.putExtra("key_statistic_constants_from_container", "Notification Cleaner");
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (!TextUtils.isEmpty(fromSource)) {
                intent.putExtra("key_statistic_constants_from_source", fromSource);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        }
    }
    public static void start(Activity ctx) {
        NotificationCleanActivity.start(ctx, 0);
    }

    /**
     * A type above 0 travels as extra_from, which handleIntent reads back into fromType. When the
     * caller is the main screen, its transition view is handed to startWithTransition.
     */
    public static void start(Activity ctx, int type) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, NotificationCleanActivity.class);
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (type > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_from", type);
                intent.putExtras(bundle);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            View sceneTransitionView = null;
            if (ctx instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) ctx;
                sceneTransitionView = mainActivity.transitionView;
            }
            BaseTransitionActivity.startWithTransition(ctx, intent, sceneTransitionView);
        }
    }

    @Override
    public int getLayoutId() {
        return com.miletix.filesgo.R.layout.activity_notification_clean;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is read before requestAd, so the switch decides whether the first request is
        // sent.
        adSwitch = PropFlagConfig.getInt(getApplication(), AD_CONFIG_PROP, "switch", 1);
        adId = PropFlagConfig.getString(getApplication(), AD_CONFIG_PROP, "adid", "914570300");
        requestAd();
        handleIntent(getIntent());
        setStatusBarColor(getResources().getColor(R.color.white));
        setLightStatusBar(true);
        // Registered before any event can reach this page and unregistered in onDestroy.
        NotificationEventBus.getInstance().register(this);
        initView();
        addCleanNotificationTip();
        NotificationCallbackHolder.getInstance().getCallback();

        AnalyticsTracker.report(getApplicationContext());

        AnalyticsTracker.logFeatureShow("Notification Cleaner List", "Activity",
                NotificationCleanerLauncher.getFromSource(this), "Main Features");
        AnalyticsTracker.logAdEvent("notifylist", "1072910131", "pv_show",
                "NotifyCleanerListPage", "", "",
                "", "", "914570300", "");
    }

    @Override
    public int getTransitionViewId() {
        this.getWindow();
        return android.R.id.content;
    }

    private int fromType;
    private String fromSource;

    /**
     * Called from onCreate and onNewIntent. A missing extra leaves fromType at 0 and fromSource
     * null.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        fromType = intent.getIntExtra("extra_from", 0);
        fromSource = intent.getStringExtra("key_statistic_constants_from_source");
        if ("Notification".equals(intent.getStringExtra("key_statistic_constants_from_source"))) {
            AnalyticsTracker.logClick("function_notification", intent.getStringExtra("key_statistic_constants_type"), "");
        }
    }

    /**
     * One-shot gate on ad requests. requestAd clears it when it sends a request, closing the ad
     * row clears it too, and onStop sets it again so that a later visit can load a fresh ad.
     */
    private boolean needLoadAd = true;

    private void requestAd() {
        if (needLoadAd) {
            if (adSwitch == 1) {
                needLoadAd = false;
                AnalyticsTracker.logShow("type_native_ad", "ListPage", "NotificationCleanerListPage");

                AnalyticsTracker.logAdEvent("notifylist", "1072910131", "ad_request",
                        "NotifyCleanerListPage", "tt", "native",
                        "feed_static", "", "914570300", "");
                // The result arrives in adListener.onAdLoaded. A null ad there changes nothing.
                AdManager.getInstance().loadNativeAd(319, this, "", adListener, 30);
            }
        }
    }

    /**
     * Runs only on the first visit. The first-enter flag is set before the tip is added, so the
     * tip is stored once: a type-1 notification from this app, keyed by the package name and
     * stamped with the current time.
     */
    private void addCleanNotificationTip() {
        if (NotificationCleanerLauncher.isFirstEnter(getApplicationContext())) {
            NotificationCleanerLauncher.setFirstEnterShown(getApplicationContext());
            NotificationInfo info = new NotificationInfo();
            info.packageName = getPackageName();
            info.content = getString(com.lib.notification.R.string.string_opened_notification_clean_function_and_it_not_disturb_yo_anymore);
            info.time = System.currentTimeMillis();
            info.key = info.packageName;
            info.setType(1);
            NotificationHelper.addNotification(getApplicationContext(), info);
        }
    }

    private void initView() {
        Log.v(TAG, "initView: start");
        titleLayout = findViewById(com.dranetix.av.R.id.title_layout);
        titleText = findViewById(com.dranetix.av.R.id.tv_title);
        titleText.setText(com.lib.notification.R.string.string_notification_clean);
        cleanButton = findViewById(com.miletix.filesgo.R.id.notify_clean_bottom_btn);
        recyclerView = findViewById(com.miletix.filesgo.R.id.notify_clean_ryl);
        // Every row and count comes through listCallback, so it must be set before the first
        // refresh in onResume.
        recyclerView.setCallback(listCallback);
        countText = findViewById(com.miletix.filesgo.R.id.notify_clean_count);
        bottomLayout = findViewById(com.miletix.filesgo.R.id.notify_clean_bottom_fl);
        emptyView = findViewById(com.miletix.filesgo.R.id.ll_empty);
        animView = findViewById(com.miletix.filesgo.R.id.nc_cover_layout);
        findViewById(com.dranetix.av.R.id.iv_back).setOnClickListener(this);
        settingButton = findViewById(com.dranetix.av.R.id.iv_setting);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        // A swiped row is removed at its adapter position, and then the list data is synced and
        // its new count reported.
        SwipeCallback swipeCallback = new SwipeCallback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                super.onSwiped(viewHolder, direction);
                if (recyclerView != null) {
                    recyclerView.removeAt(viewHolder.getAdapterPosition());
                    recyclerView.getAdapter().notifyItemRemoved(viewHolder.getAdapterPosition());
                    recyclerView.syncData();
                    recyclerView.notifyCountChanged();
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        Log.v(TAG, "initView: end");
    }

    @Override
    public int getStartColorRes() {
        return com.dranetix.av.R.color.color_white_tran;
    }

    @Override
    public int getEndColorRes() {
        return com.dranetix.av.R.color.color_grey_tran;
    }

    @Override
    public void onClick(View view) {
        // Besides starting the clean, the clean button starts a preload for ad unit 308, the same
        // unit later passed to showCleanResult.
        int id = view.getId();
        if (id == com.miletix.filesgo.R.id.notify_clean_bottom_btn) {
            AnalyticsTracker.logAdClick("NotifyCleanerPage", "Clean",
                    "NotifyCleaner", "1072910117",
                    AdManager.getBigUnitId(this, 308), "PV", "");
            AdLoadService.startLoad(this, 308, 0);

            AnalyticsTracker.logClick("NotifyCleanerPage", "Clean", null);
            startClean();
        } else if (id == com.dranetix.av.R.id.iv_setting) {
            AnalyticsTracker.logClick("NotifyCleanerPage", "Settings", null);
            NotificationCleanSettingActivity.start(this);
        } else if (id == com.dranetix.av.R.id.iv_back) {
            AnalyticsTracker.logClick("NotifyCleanerPage", "Back", null);
            onBackPressed();
        }
    }

    /**
     * The flags are set first, so back presses and event refreshes stop at once. The list size is
     * read before message 0 clears the list; reading it afterwards would record the wrong count.
     * Clearing the store runs through BackgroundExecutor, off the UI thread.
     */
    private void startClean() {
        cleanRunning = true;
        cleaning = true;

        if (recyclerView != null) {
            int count = recyclerView.getCurrentListSize();
            cleanedCount = count;
            handler.sendEmptyMessage(0);
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NotificationHelper.clearAll(getApplicationContext());
            }
        });
    }

    /**
     * Switches the page to the animation look. The status bar and title bar take the status color,
     * the title-bar controls are hidden, and the card animation type comes from
     * notification_clean.prop, which defaults to 0. When the animation ends, back presses are
     * allowed again and, unless the activity is already finishing, the result is shown.
     */
    private void playCleanAnimation() {
        NCAnimView.AnimListener callback = new NCAnimView.AnimListener() {
            @Override
            public void onAnimEnd() {
                cleanRunning = false;
                if (!isFinishing()) {
                    finishWithAnimation();
                }
            }
        };
        if (animView != null) {
            animView.setCount(cleanedCount);
            animView.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);

            int animType = PropFlagConfig.getInt(this,
                            "notification_clean.prop", "nc_clean_anim_card", 0);
            setStatusBarColor(getResources().getColor(com.dranetix.av.R.color.color_notifi_status));
            setLightStatusBar(false);
            titleLayout.setBackgroundColor(getResources().getColor(com.dranetix.av.R.color.color_notifi_status));
            findViewById(com.dranetix.av.R.id.iv_back).setVisibility(View.INVISIBLE);
            findViewById(com.dranetix.av.R.id.tv_title).setVisibility(View.INVISIBLE);
            findViewById(com.dranetix.av.R.id.iv_setting).setVisibility(View.INVISIBLE);

            animView.startAnim(callback, animType);
            AnalyticsTracker.logShow("AnimationPage",
                    "Notification Cleaner", fromSource);
        }
    }

    /**
     * A positive count fills the button and the count text from their format strings, while the
     * count text itself stays hidden. Zero hides the bottom bar, and the empty view appears only
     * when the list is truly empty. For example, a list holding just the ad row arrives here as 0
     * with list size 1, so the empty view stays hidden.
     */
    private void updateBottomButton(int notifyCount) {
        if (cleanButton == null || countText == null) {
            return;
        }
        if (notifyCount > 0) {
            cleanButton.setText(String.format(Locale.US,
                    getString(com.lib.notification.R.string.string_clean_notification), String.valueOf(notifyCount)));
            countText.setText(String.format(Locale.US,
                    getString(com.lib.notification.R.string.string_useless_notification), String.valueOf(notifyCount)));
            bottomLayout.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            cleanButton.setText(getString(com.dranetix.av.R.string.applock_permission_guide_reminder));
            bottomLayout.setVisibility(View.GONE);
            if (recyclerView != null && recyclerView.getList().size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            countText.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onNotificationPosted(NotificationPostedEvent event) {
        // reload the list for event type 1001 unless cleaning has already started
        if (event.type == 1001) {
            if (recyclerView != null && !cleaning) {
                recyclerView.refresh();
            }
        }
    }

    /**
     * A tap prefers the app's launch intent, started with NEW_TASK because it belongs to another
     * app, and falls back to the pending intent. The row is removed only if neither throws. An ad
     * request follows either way, still subject to needLoadAd.
     */
    private NotificationViewHolder.NotificationItemCallback itemCallback = new NotificationViewHolder.NotificationItemCallback() {
        @Override
        public void onItemClick(NotificationItem item) {
            NotificationInfo info = item.info;
            try {
                if (info.launchIntent != null) {
                    info.launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(info.launchIntent);
                } else if (info.pendingIntent != null) {
                    info.pendingIntent.send();
                }
                recyclerView.removeItem(item);
            } catch (Exception e) {
            }
            requestAd();
        }
    };

    /**
     * Closing the ad drops the row and blocks new ad requests until onStop sets needLoadAd again.
     * The refresh rebuilds the list without the row.
     */
    private AdViewHolder.AdItemCallback headerAdCallback = new AdViewHolder.AdItemCallback() {
        @Override
        public void onClose() {
            needLoadAd = false;
            adItem = null;
            if (recyclerView != null) {
                recyclerView.refresh();
            }
        }
    };

    /**
     * The number of notifications read in the last onLoadData.
     */
    private int itemCount = 0;

    private CommonRecyclerView.ListCallback listCallback = new CommonRecyclerView.ListCallback() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return CleanViewHolderFactory.createViewHolder(NotificationCleanActivity.this, parent, viewType);
        }

        // Runs on every refresh. It puts the ad row first, if one is loaded, and then one row per
        // stored notification in the helper's order, each wired to itemCallback so taps come back
        // to this activity.
        @Override
        public void onLoadData(List<DisplayItem> appItems) {
            if (adItem != null) {
                adItem.callback = headerAdCallback;
                appItems.add(adItem);
            }
            List<NotificationItem> items = new ArrayList<>();
            List<NotificationInfo> notificationInfos = NotificationHelper.getNotifications();
            itemCount = notificationInfos.size();
            for (int i = 0; i < notificationInfos.size(); i++) {
                NotificationItem item = new NotificationItem();
                item.info = notificationInfos.get(i);
                item.callback = itemCallback;
                items.add(item);
            }
            appItems.addAll(items);
        }

        // The count includes the ad row, so it drops by one when the ad is in the list. For
        // example, 3 notifications plus the ad give 4, and the button shows 3. A raw count of 0
        // hides the list and tells NotificationHelper that everything is cleaned.
        @Override
        public void onListSizeChanged(int count) {
            if (recyclerView != null) {
                if (count > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    NotificationHelper.onAllCleaned(getApplicationContext());
                }
                if (count > 0 && adItem != null) {
                    if (recyclerView.getList().contains(adItem)) {
                        count --;
                    }
                }
                updateBottomButton(count);
            }
        }

        // Keeps the store in step when a notification row leaves the list. Ad rows have no stored
        // entry and are ignored.
        @Override
        public void onItemRemoved(DisplayItem item) {
            if (item instanceof NotificationItem) {
                NotificationInfo info = ((NotificationItem) item).info;
                NotificationHelper.removeNotification(getApplicationContext(), info);
            }
        }
    };

    /**
     * The list is reloaded on every resume, so changes made while the page was hidden show up. A
     * new ad request also needs the 2000 ms gap and needLoadAd.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.refresh();

        long now = System.currentTimeMillis();
        resumeTime = now;
        if (resumeTime - lastAdRequestTime > AD_REQUEST_INTERVAL) {
            lastAdRequestTime = now;
            requestAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new id for each start. onStop logs its event with this id.
        trackId = "track-" + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationEventBus.getInstance().unregister(this);
        // Dropping queued messages keeps a pending clean message from touching views after
        // destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AnalyticsTracker.logAdEvent("notifylist", "1072910131", "pv_leave",
                "NotifyCleanerListPage", "", "",
                "", "", "914570300", "");
    }

    private String trackId = "";
    @Override
    protected void onStop() {
        super.onStop();
        needLoadAd = true;
        AnalyticsTracker.flush();
        Bundle bundle = new Bundle();
        AnalyticsLogger.getInstance().newEvent().setTrackId(trackId).log(67240565, bundle);
    }

    /**
     * Back is ignored while the clean animation runs. Otherwise the page could close before the
     * result screen opens.
     */
    @Override
    public void onBackPressed() {
        if (cleanRunning) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Passes the cleaned count, ad unit 308 and the animation's end Y position to the result
     * screen, then closes this page.
     */
    private void finishWithAnimation() {
        NotificationCallbackHolder.getInstance().showCleanResult(this, cleanedCount, 308, animView.getEndY());
        finish();
    }

    /**
     * Reuses handleIntent, so an intent delivered to this running instance updates fromType and
     * fromSource.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
