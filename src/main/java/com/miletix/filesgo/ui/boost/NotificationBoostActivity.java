/*
 * Memory boost screen. onCreate reports the notification key when there is one, logs the page view
 * and preloads a native and an interstitial ad, then builds the app list on a background looper
 * and hands it back to the UI thread, which fills packages and enables the button. Boost copies
 * packages, ends their background processes on the worker, measures the change in available memory
 * and opens BoostResultActivity with what was freed and how many apps were stopped, closing this
 * screen. loadApps, stopApps and showApps are static and use only the context or view they are
 * given.
 */
package com.miletix.filesgo.ui.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.view.AdManager;
import com.miletix.filesgo.R;
import com.miletix.filesgo.taskmanager.PackageHelper;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.miletix.filesgo.taskmanager.processclear.RunningProcessHelper;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.AppUtils;
import com.zenlenix.utils.HandlerThreads;
import com.zenlenix.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import clean.AnalyticsTracker;
import clean.NotifyHistoryReporter;
import clean.SpHelper;

/**
 * Memory boost: lists the apps running or recently used (RunningProcessHelper), stops their
 * background processes when Boost is tapped, then shows the result with the memory freed.
 */
public class NotificationBoostActivity extends BaseTransitionActivity implements View.OnClickListener {

    /** Extra: the feature was opened from outside the app (a notification or prompt). */
    public static final String KEY_FROM_OUT = "key_from_out";
    /** Extra: the page was opened from a boost result. */
    public static final String EXTRA_FROM_BOOST = "extra_from_boost";
    /** What the last boost freed, for the home card; empty until a boost. */
    public static String boosterOptimizedSize = "";

    /**
     * Runs on the shared background looper; loading the list and stopping apps both happen here,
     * off the UI thread.
     */
    private final Handler worker = new Handler(HandlerThreads.getBackgroundLooper());
    /**
     * Filled only on the UI thread once loading ends; Boost works from a copy of it.
     */
    private final List<String> packages = new ArrayList<>();
    private View backView;
    private TextView summaryView;
    private TextView boostButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_memory_boost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.memory_boost_title);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        summaryView = findViewById(R.id.boost_summary);
        boostButton = findViewById(R.id.boost_button);
        boostButton.setOnClickListener(this);
        String key = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(key)) {
            NotifyHistoryReporter.reportNotifyHistory(key);
        }
        AnalyticsTracker.logPageView("MemoryBoost", getIntent().getStringExtra("key_statistic_constants_from_source"));
        AdManager.getInstance().loadNativeAd(307, this, "MemoryBoostPage", null, 32);
        AdManager.getInstance().loadInterstitialAd(704, this, "MemoryBoostPage", null);
        // The worker gets the application context, since loadApps needs only package look-ups.
        final Context context = getApplicationContext();
        worker.post(new Runnable() {
            @Override
            public void run() {
                final List<String> found = loadApps(context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed while apps were loading; the result is then
                        // dropped.
                        if (isFinishing()) {
                            return;
                        }
                        packages.addAll(found);
                        summaryView.setText(getString(R.string.boost_running_apps, found.size()));
                        showApps((LinearLayout) findViewById(R.id.boost_app_list), found);
                        // Enabled only here, after packages has been filled.
                        boostButton.setEnabled(true);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        } else if (v == boostButton) {
            // Disabled first, so a second tap cannot queue another stop run.
            boostButton.setEnabled(false);
            final Context context = getApplicationContext();
            // A copy, so the worker walks a list the UI thread will not change.
            final List<String> stopping = new ArrayList<>(packages);
            worker.post(new Runnable() {
                @Override
                public void run() {
                    final long freed = stopApps(context, stopping);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResult(freed, stopping.size());
                        }
                    });
                }
            });
        }
    }

    private void showResult(long freed, int stopped) {
        // The boost time is stored under already_booster_time before leaving.
        SpHelper.putLong(getApplicationContext(), "already_booster_time", System.currentTimeMillis());
        // Nothing freed, which includes a drop clamped to 0 by stopApps, shows the generic
        // optimized text instead of a size.
        boosterOptimizedSize = freed > 0 ? SizeFormatter.formatSize(freed) : getString(R.string.string_optimized);
        Intent intent = new Intent(this, BoostResultActivity.class);
        intent.putExtra("commontransition_title_text", getString(R.string.memory_boost_title));
        intent.putExtra("commontransition_bottomtitle_text", boosterOptimizedSize);
        intent.putExtra("commontransition_bottomcontent_text", getString(R.string.boost_apps_stopped, stopped));
        intent.putExtra("RESULT_TYPE", 307);
        // The result page gets ad slot 307 and interstitial position 704, the same numbers loaded
        // in onCreate.
        intent.putExtra("AD_INTERACTION_TYPE", 704);
        startActivity(intent);
        // Closing here means back from the result page does not return to this screen.
        finish();
    }

    /** The packages of the apps running or recently used that may be stopped, each once. */
    public static List<String> loadApps(Context context) {
        List<String> found = new ArrayList<>();
        List<ProcessRunningInfo> infos = RunningProcessHelper.getRunningProcesses(context);
        // A null list from the helper gives an empty result rather than an exception.
        if (infos == null) {
            return found;
        }
        for (ProcessRunningInfo info : infos) {
            // contains keeps only the first occurrence, so entries a, b, a give [a, b];
            // isIgnoredPackage then drops this app and the home app.
            if (!found.contains(info.packageName) && !PackageHelper.isIgnoredPackage(context, info.packageName)) {
                found.add(info.packageName);
            }
        }
        return found;
    }

    /** Stops the apps' background processes; returns the memory that became free. */
    public static long stopApps(Context context, List<String> packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        // availMem is read before and after the kills; the difference is the reported gain.
        am.getMemoryInfo(before);
        for (String pkg : packages) {
            // Asks the system to end each package's background processes; processes in the
            // foreground are left running.
            am.killBackgroundProcesses(pkg);
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(after);
        // Clamped at zero: 900 MB available before and 880 MB after gives 0 rather than a negative
        // number.
        return Math.max(0, after.availMem - before.availMem);
    }

    /** One row (icon and name) for each app. */
    public static void showApps(LinearLayout list, List<String> packages) {
        Context context = list.getContext();
        PackageManager pm = context.getPackageManager();
        // Cleared first, so a second call replaces the rows instead of adding to them.
        list.removeAllViews();
        for (String pkg : packages) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_boost_app, list, false);
            ImageView icon = row.findViewById(R.id.boost_app_icon);
            try {
                // A package removed since the list was taken throws NameNotFoundException, and its
                // row falls back to the default APK icon.
                icon.setImageDrawable(pm.getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageResource(R.drawable.default_apk_icon);
            }
            ((TextView) row.findViewById(R.id.boost_app_name)).setText(AppUtils.getAppName(context, pkg));
            list.addView(row);
        }
    }
}
