/*
 * Runs a junk scan every 15 minutes on a background thread and posts a clean-up notification built
 * from a custom RemoteViews layout, but only when a chain of checks passes: user setting, remote
 * flag, frequency limits, app in background, storage permission, elapsed time and screen state.
 * start3 creates the loop thread and sends message 1 at once; each run checks canShowNotification,
 * runs the scans and schedules itself again. The CleanManager listener adds up sizes into the
 * singleton's public fields, and when the scan ends it goes through loop message 2 to the main
 * handler, which shows the notification. The static showNotification turns a NotifyModel into a
 * notification and stores the show time that later checks read. Dismissals reach
 * NCCancelBroadcastReceiver, which logs analytics from the same singleton fields.
 */
package com.notification.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import clean.AnalyticsTracker;
import clean.AppInfo;
import clean.CleanManager;
import clean.PropFlagConfig;
import clean.JunkScanLauncher;
import clean.JunkScanResult;
import clean.NotificationIntentHelper;
import clean.NotifyCanceller;
import clean.NotifyModel;
import clean.NotifyTimeUnit;
import clean.ShowRecord;
import clean.SpHelper;

import com.zenlenix.utils.DensityUtils;
import com.zenlenix.utils.MemoryUtils;
import com.zenlenix.utils.SizeFormatter;
import com.zenlenix.utils.TimeUtils;
import com.dranetix.av.R;
import com.miletix.filesgo.ActivityLifecycleTracker;
import com.miletix.filesgo.App;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.splash.SplashActivity;
import com.google.gson.Gson;
import com.notification.scene.SceneFrequencyLimiter;
import com.selritec.scanner.base.CleanTimeRecorder;
import com.tbu.lib.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class NCUtils {

    /**
     * Bytes of junk summed by the scan listener; scanJunk resets it to zero before each scan, and
     * the junk notification and the dismissal receiver read it.
     */
    public long junkSize = 0;
    /**
     * Last scan result of the image type (1014), kept whole rather than added to junkSize; when it
     * is null the image notification and its analytics use 0.
     */
    public CleanManager.ScanResult imageInfo = null;
    /**
     * Last scan result of the type 1016, also kept out of junkSize; when it is null the WeChat
     * notification falls back to 0 bytes.
     */
    public CleanManager.ScanResult wechatInfo = null;
    /**
     * Filled from JunkScanLauncher's totalSize on each loop run, before CleanManager's scan
     * starts, and shown by the video notification.
     */
    public long videoCacheSize = 0;
    /**
     * Used-memory percentage from the last memory notification; it keeps its earlier value when
     * total memory reads as zero.
     */
    public int memoryPercent = 0;
    /**
     * Passed to analytics as the source label for junk notification show and dismiss events.
     */
    public String junkSource = "";

    private List<Integer> notifiedIds = new ArrayList<>();

    /**
     * True from the start of a loop run until the CleanManager listener reports that the scan has
     * finished; while it is set, canShowNotification refuses, so scans never overlap.
     */
    private boolean scanning = false;
    private HandlerThread loopThread = null;
    private Handler loopHandler = null;

    /**
     * Maps message codes 1 to 6 to the six notification builders. The loop thread sends only code
     * 1, after a scan. It catches every Throwable so that a failed notification cannot crash the
     * looper. The no-argument Handler binds to the looper of the thread that first calls
     * getInstance, so that thread must have a looper.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        showJunkNotification();
                        break;
                    case 2:
                        showWechatNotification();
                        break;
                    case 3:
                        showVideoNotification();
                        break;
                    case 4:
                        showImageNotification();
                        break;
                    case 5:
                        showMemoryNotification();
                        break;
                    case 6:
                        showHomeNotification();
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Private so that the holder below is the only way to get an instance.
     */
    private NCUtils() {
    }

    /**
     * The nested holder class loads only on the first call, which gives lazy initialisation that
     * the JVM makes thread-safe through class loading.
     */
    public static NCUtils getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static NCUtils instance = new NCUtils();
    }


    /**
     * All notifications go on one channel created with high importance so that they can pop up as
     * heads-up notifications.
     */
    private static void ensureChannel(Context context, NotificationManager notificationManager) {
        createChannel(context, notificationManager, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Channels exist only from Android O onward. Calling createNotificationChannel again with the
     * same id updates the name and description but keeps the importance set at first creation.
     */
    private static void createChannel(Context context, NotificationManager notificationManager, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.notification_channel_name);
            String channelDes = context.getString(R.string.notification_channel_des);
            NotificationChannel notificationChannel = new NotificationChannel("super_lite_notification_channelid", channelName, importance);
            notificationChannel.setDescription(channelDes);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    /**
     * Returns without posting when the context, the model, the notification manager or the layout
     * is missing. notifyModel.key must be non-null here because its hash becomes the PendingIntent
     * request code.
     */
    public static void showNotification(Context context, NotifyModel notifyModel) {

        if (context == null || notifyModel == null) {
            return;
        }

        NotificationManager notificationManager = NotifyCanceller.getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }

        ensureChannel(context, notificationManager);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "super_lite_notification_channelid");
        // Models with the same key share a request code. With FLAG_UPDATE_CURRENT, a new
        // notification for that key updates the extras of the existing PendingIntent instead of
        // creating a second one.
        int requestId = notifyModel.key.hashCode();
        PendingIntent pendingIntent;
        // pendingIntentType为1时发送广播，否则启动Activity
        if (notifyModel.pendingIntentType == 1) {
            pendingIntent = PendingIntent.getBroadcast(context, requestId,
                    notifyModel.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, requestId,
                    notifyModel.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The delete intent names the receiver class and this package directly, so the dismissal
        // broadcast stays inside the app. The notification id travels as an extra, under the same
        // key the receiver reads.
        Intent intent = new Intent();
        String action = "com.miletix.filesgo.utils.NCCancelBroadcastReceiver";
        intent.setAction(action);
        intent.setClass(context, NCCancelBroadcastReceiver.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("super_lite_notification_channelid", notifyModel.notificationId);
        // 删除通知的pendingIntent, 在通知被删时，发送一个广播
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, requestId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // 创建通知自定义布局
        RemoteViews remoteViews = buildRemoteViews(context, notifyModel);
        if (remoteViews == null) {
            return;
        }

        // Auto-cancel removes the notification when tapped. The large icon is decoded from the
        // same drawable used as the small icon.
        builder.setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(deleteIntent)
                .setOngoing(false).setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_notification_small_icon))
                .setSmallIcon(R.drawable.ic_notification_small_icon);

        // 满足条件时以heads-up方式弹出
        if (DensityUtils.isHeadsUpEnabled(true) &&
                notifyModel.isHandsUp == 1) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        android.app.Notification notification = builder.build();
        // Posting with the model's notificationId replaces any notification already shown under
        // that id. For example, both junk variants use 1002, so at most one junk notification is
        // visible.
        notificationManager.notify(notifyModel.notificationId, notification);

        // Every notification shown through this method resets this time, so canShowNotification's
        // minimum interval counts from the most recent notification of any kind.
        SpHelper.putLong(App.app.getApplication(), "key_nc_out_show_time", System.currentTimeMillis());
    }

    /**
     * Returns null only for a null model or a layout id of -1. getLayoutId falls back to a default
     * layout, so an unknown key still gets a layout.
     */
    private static RemoteViews buildRemoteViews(Context context, NotifyModel notifyModel) {
        if (notifyModel == null) {
            return null;
        }
        int layoutId = getLayoutId(notifyModel.key);
        if (layoutId == -1) {
            return null;
        }
        // Non-String values are turned into text through String.valueOf; for example, an Integer
        // 75 becomes "75".
        String value = "";
        if (notifyModel.value instanceof String) {
            value = (String) notifyModel.value;
        } else {
            value = String.valueOf(notifyModel.value);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        if (!TextUtils.isEmpty(value)) {
            remoteViews.setTextViewText(com.miletix.filesgo.R.id.tv_notification_value, value);
            // Only these three keys turn their numeric value into a coloured progress bar out of
            // 100.
            if ("key_battery_20_percent".equals(notifyModel.key) ||
                    "key_sys_cache".equals(notifyModel.key) ||
                    "key_rt_mem_speed".equals(notifyModel.key)) {

                try {
                    int percent = Integer.parseInt(value);
                    // Values of 0 or 100 and above leave both bars as the layout defines them.
                    if (percent > 0 && percent < 100) {
                        // Battery below 20, or cache and memory outside 20 to 80, shows the red
                        // bar. For example, battery 15 or memory 85 gives red; memory 75 or
                        // battery 50 gives yellow. Each branch hides the other colour's bar so
                        // that only one is visible.
                        if (("key_battery_20_percent".equals(notifyModel.key) && percent < 20) ||
                                ("key_sys_cache".equals(notifyModel.key) ||
                                        "key_rt_mem_speed".equals(notifyModel.key)) && (percent > 80 || percent < 20)) {
                            remoteViews.setViewVisibility(com.miletix.filesgo.R.id.pb_notification_yellow, View.GONE);
                            remoteViews.setViewVisibility(com.miletix.filesgo.R.id.pb_notification_red, View.VISIBLE);
                            remoteViews.setProgressBar(com.miletix.filesgo.R.id.pb_notification_red, 100, percent, false);
                        } else {
                            remoteViews.setViewVisibility(com.miletix.filesgo.R.id.pb_notification_red, View.GONE);
                            remoteViews.setViewVisibility(com.miletix.filesgo.R.id.pb_notification_yellow, View.VISIBLE);
                            remoteViews.setProgressBar(com.miletix.filesgo.R.id.pb_notification_yellow, 100, percent, false);
                        }
                    }
                } catch (NumberFormatException e) {
                }

            }
        }

        // Each optional field is set only when present, so empty fields keep the text or image
        // that the layout itself defines.
        if (!TextUtils.isEmpty(notifyModel.unit)) {
            remoteViews.setTextViewText(com.miletix.filesgo.R.id.tv_notification_unit, notifyModel.unit);
        }

        if (!TextUtils.isEmpty(notifyModel.bigTitle)) {
            // Titles go through Html.fromHtml, so they may carry simple HTML markup.
            remoteViews.setTextViewText(com.miletix.filesgo.R.id.tv_notification_title, Html.fromHtml(notifyModel.bigTitle));
        }

        // An icon of 0 or less means that no icon was set.
        if (notifyModel.icon > 0) {
            remoteViews.setImageViewResource(com.miletix.filesgo.R.id.iv_notification_icon, notifyModel.icon);
        }

        if (!TextUtils.isEmpty(notifyModel.subTitle)) {
            remoteViews.setTextViewText(com.miletix.filesgo.R.id.tv_notification_content, Html.fromHtml(notifyModel.subTitle));
        }

        if (!TextUtils.isEmpty(notifyModel.buttonText)) {
            remoteViews.setTextViewText(com.miletix.filesgo.R.id.tv_notification_btn, notifyModel.buttonText);
        }
        return remoteViews;
    }

    /**
     * A null or empty key returns the never-scan layout. The switch on the key therefore never
     * sees null.
     */
    private static int getLayoutId(String key) {
        if (TextUtils.isEmpty(key)) {
            return com.miletix.filesgo.R.layout.layout_notification_antivirus_never_scan;
        }
        int layoutId = -1;
        // The first switch maps a key to a small code and the second maps the code to a layout.
        // Unknown keys keep -1 and fall through to the default layout. For example,
        // "key_rt_rubbish_clean" becomes 4, which gives the common layout.
        switch (key) {
            case "key_nsize_rubbish":
                layoutId = 0;
                break;
            case "key_rt_mem_speed":
                layoutId = 1;
                break;
            case "key_nc_home":
                layoutId = 2;
                break;
            case "key_nc_image":
                layoutId = 3;
                break;
            case "key_rt_rubbish_clean":
                layoutId = 4;
                break;
        }
        switch (layoutId) {
            case 0:
                return com.miletix.filesgo.R.layout.layout_notification_junk_many_junk;
            case 1:
                return com.miletix.filesgo.R.layout.layout_notification_boost_ram_used;
            case 2:
                return com.miletix.filesgo.R.layout.layout_notification_home;
            case 3:
                return com.miletix.filesgo.R.layout.layout_notification_image;
            case 4:
                return com.miletix.filesgo.R.layout.layout_notification_common;

            default:
                return com.miletix.filesgo.R.layout.layout_notification_antivirus_never_scan;
        }
    }


    /**
     * Defaults to on when the user has never stored a choice.
     */
    public static boolean isJunkSwitchOn(Context context) {
        return SpHelper.getBoolean(context, "key_nc_out_junk_switch", true);
    }

    /**
     * Only the exact string "1" enables the feature; the flag defaults to "1" when the remote prop
     * has no value.
     */
    public static boolean isRubbishNotifyEnabled(Context context) {
        String val = PropFlagConfig.getString(context, "notify_manager.prop", "rubbish_clear_notify_switch", "1");
        return "1".equals(val);
    }

    /**
     * Reads the frequency rules as JSON from remote config. If parsing throws, it uses the
     * built-in default: one show each in the 8-17 and 17-22 windows, with a total of two.
     */
    public static ShowRecord getControlData(Context context) {
        String jsonData = PropFlagConfig.getString(context, "notify_manager.prop", "rubbish_clear_control_data", "{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}");
        try {
            return new Gson().fromJson(jsonData, ShowRecord.class);
        } catch (Exception ex) {
            return new Gson().fromJson("{\"time1\":\"8-17\",\"time1_count\":1,\"time2\":\"17-22\",\"time2_count\":1,\"total_count\":2}", ShowRecord.class);
        }
    }


    /**
     * Set by canShowNotification and read by showJunkNotification to record the show. So the check
     * must run before the junk notification for the count to go to the same limiter.
     */
    private SceneFrequencyLimiter scene = null;

    /**
     * 每15分钟触发一次扫描
     */
    private void ensureLoopThread() {
        // Creates the thread and handler on the first call, or after stop has cleared them, and
        // reuses them otherwise.
        if (loopHandler == null) {
            loopThread = new HandlerThread("nc-loop-thread");
            loopThread.start();
            loopHandler = new Handler(loopThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // 每隔15分钟扫描一次垃圾
                            try {
                                if (canShowNotification()) {
                                    // Set before the blocking JunkScanLauncher call so that a
                                    // second run cannot pass the check during the scan. It is
                                    // cleared in onScanFinish, not here.
                                    scanning = true;
                                    JunkScanResult junkResult = JunkScanLauncher.scan(App.app.getApplication(), null);

                                    // JunkScanLauncher runs synchronously on the loop thread. Its
                                    // total feeds the video notification, and then the
                                    // CleanManager scan starts and reports back through its
                                    // listener.
                                    videoCacheSize = junkResult.totalSize;

                                    scanJunk();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // Schedules the next run 15 minutes ahead (1000 × 60 × 15 = 900,000
                            // ms), whether or not the check passed or the scan threw. The null
                            // check stops scheduling after stop() has cleared the handler.
                            if (loopHandler != null) {
                                loopHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 15);
                            }
                            break;
                        case 2:
                            // 扫描结束后显示垃圾通知
                            try {
                                // Moves from the loop thread to mainHandler, whose code 1 shows
                                // the junk notification.
                                mainHandler.sendEmptyMessage(1);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Removing any pending message 1 before sending a new one keeps a single chain of loop runs,
     * even when this method is called several times.
     */
    public void start3() {
        ensureLoopThread();

        loopHandler.removeMessages(1);
        loopHandler.sendEmptyMessage(1);
    }

    /**
     * Cancels the pending run, ends the thread's looper and clears both fields, so that the next
     * start3 builds a fresh thread and late callbacks skip their null-checked sends.
     */
    public void stop() {
        if (loopHandler != null) {
            loopHandler.removeMessages(1);
            loopThread.quit();
            loopThread = null;
            loopHandler = null;
        }
    }

    /**
     * Resets the running total and CleanManager before the scan, so each pass counts only its own
     * results.
     */
    public void scanJunk() {
        junkSize = 0;
        CleanManager.reset();

        CleanManager.ScanListener listener = new CleanManager.ScanListener() {
            @Override
            public void onScanResult(CleanManager.ScanResult result) {
                // The listed types are ignored, 1014 and 1016 are stored whole, and every other
                // type adds to junkSize. For example, two results of other types of 10 MB and 5 MB
                // give 15 MB.
                switch (result.type) {
                    case 1003:
                    case 1004:
                    case 1006:
                    case 1008:
                    case 1009:
                    case 1010:
                    case 1011:
                    case 1012:
                    case 1013:
                    case 1015:
                        break;
                    case 1014:
                        imageInfo = result;
                        break;
                    case 1016:
                        wechatInfo = result;
                        break;
                    default:
                        junkSize += result.totalSize;
                }
            }

            @Override
            public void onScanStateChanged(int progress) {
            }

            @Override
            public void onScanPath(String path, int category, long size) {
            }

            @Override
            public void onScanFinish() {
                scanning = false;

                // Goes back through the loop thread as message 2 instead of calling mainHandler
                // directly. The null check drops the notification if stop() ran during the scan.
                if (loopHandler != null) {
                    loopHandler.sendEmptyMessage(2);
                }
            }
        };

        CleanManager cm = CleanManager.getInstance();
        cm.setScanListener(listener);
        cm.startScan();
    }

    private boolean hasStoragePermission() {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return PermissionChecker.hasPermission(App.app.getApplication(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 判定是否可以显示一个通知
     */
    private boolean canShowNotification() {

        // The checks run from cheapest to most costly, and the first failure returns false. The
        // local settings come first, then the remote flag, then the frequency limiter.
        boolean isOn = isJunkSwitchOn(App.app.getApplication());
        if (!isOn) {
            return false;
        }
        isOn = isRubbishNotifyEnabled(App.app.getApplication());
        if (!isOn) {
            return false;
        }

        ShowRecord showRecord = getControlData(App.app.getApplication());
        // When the parsed record is null, the limiter checks are skipped and scene keeps its
        // earlier value.
        if (showRecord != null) {
            scene = new SceneFrequencyLimiter(showRecord, "key_nsize_rubbish");
            if (!scene.isInActiveWindow()) {
                return false;
            }
            if (scene.hasReachedLimit(App.app.getApplication())) {
                return false;
            }
        }

        // 正在扫描
        if (scanning) {
            return false;
        }

        // 没有退到桌面
        if (ActivityLifecycleTracker.activityCount > 0) {
            return false;
        }

        // 没有存储权限
        if (!hasStoragePermission()) {
            return false;
        }

        long lastExitTime = SpHelper.getLong(App.app.getApplication(), "key_app_background_time",
                0L);
        // Zero means the background time was never recorded, so it is unknown how long the app has
        // been unused.
        if (lastExitTime <= 0) {
            return false;
        }

        long lastShowTime = SpHelper.getLong(App.app.getApplication(), "key_nc_out_show_time",
                0L);

        // 显示间隔的小时数: 配置值，默认40小时
        int showSpace = PropFlagConfig.getInt(App.app.getApplication(), "nc_out_config.prop",
                "nc_show_space", 40);

        // The remote value is clamped to at least one hour. With the default of 40, the interval
        // is 40 × 60 × 60 × 1000 = 144,000,000 ms. Math.abs also makes the check count the gap
        // when the clock has moved backwards. A lastShowTime of 0 always passes.
        if (showSpace < 1) {
            showSpace = 1;
        }

        long showSpaceMillis = showSpace * 60 * 60 * 1000L;
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < showSpaceMillis) {
            return false;
        }

        // 没有使用后多长时间: 配置值，默认24小时
        int notUseSpace = PropFlagConfig.getInt(App.app.getApplication(), "nc_out_config.prop",
                "nc_not_use_app_space", 24);
        // Same clamping for the idle period: the default 24 hours needs 86,400,000 ms since the
        // app last went to the background.
        if (notUseSpace < 1) {
            notUseSpace = 1;
        }

        long notUseSpaceMillis = notUseSpace * 60 * 60 * 1000L;
        if (Math.abs(System.currentTimeMillis() - lastExitTime) < notUseSpaceMillis) {
            return false;
        }

        // Only a fully on screen passes; off, dozing and other display states return false.
        Display display = ((WindowManager) App.app.getApplication()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int state = display.getState();
        return state == Display.STATE_ON;
    }

    /**
     * 清理垃圾的通知
     */
    private void showJunkNotification() {
        // formatSizeParts returns the number in element 0 and the unit in element 1, so the value
        // and the unit fill separate views.
        String[] sizeStr = SizeFormatter.formatSizeParts(junkSize);

        NotifyModel.Builder builder = new NotifyModel.Builder()
                .setKey("key_rt_rubbish_clean")
                .setSpKey("key_rt_rubbish_clean")
                .setPendingIntentType(0)
                .setIntent(createContentIntent(1002))
                .setValue(sizeStr[0]).setUnit(sizeStr[1]);

        // The threshold is in MB, at least 1. The default of 100 means 100 × 1024 × 1024 =
        // 104,857,600 bytes or more gives the red variant.
        int canCleanJunkSize = PropFlagConfig.getInt(App.app.getApplication(),
                "nc_out_config.prop", "nc_can_clean_junk_size", 100);
        if (canCleanJunkSize < 1) {
            canCleanJunkSize = 1;
        }
        // 红色通知
        if (junkSize >= canCleanJunkSize * 1024l * 1024l) {
            builder.setIcon(com.miletix.filesgo.R.drawable.ic_notification_junk_red_clean)
                    .setBigTitle(App.app.getApplication().getResources().getString(
                            com.miletix.filesgo.R.string.string_rubbish_notify_title1, sizeStr[0]))
                    .setSubTitle(App.app.getApplication().getResources().getString(
                            com.miletix.filesgo.R.string.string_rubbish_notify_content1))
                    .setButtonText(App.app.getApplication().getString(
                            com.miletix.filesgo.R.string.string_click_clean))
                    .setNotificationId(1002);
        } else {
            // The green variant shows the days since the last clean, or since install if no clean
            // was recorded. Integer division rounds down, so 3.5 days shows 3. A negative gap,
            // from a clock set back, is shown as 1.
            long day = 0;
            long lastConnTime = CleanTimeRecorder.getLastCleanTime(App.app.getApplication());
            if (lastConnTime <= 0) {
                day = TimeUtils.daysSince(AppInfo.getInstallTime());
            } else {
                long nowTime = System.currentTimeMillis();
                day = (nowTime - lastConnTime) / (1000 * 60 * 60 * 24);
                if (day < 0) {
                    day = 1;
                }
            }

            builder.setIcon(com.miletix.filesgo.R.drawable.ic_notification_junk_green_clean)
                    .setBigTitle(App.app.getApplication().getString(
                            com.miletix.filesgo.R.string.string_rubbish_notify_title2))
                    .setSubTitle(App.app.getApplication().getResources().getString(
                            com.miletix.filesgo.R.string.string_rubbish_notify_content2, day))
                    .setButtonText(App.app.getApplication().getString(
                            com.miletix.filesgo.R.string.string_rubbish_immediately_handle))
                    .setNotificationId(1002);
        }

        AnalyticsTracker.logShow("function_notification_clean", "",
                "function_notification ");

        // The limiter records the show only after the notification is posted, so a post that
        // returns early is still counted.
        showNotification(App.app.getApplication(), builder.build());
        if (scene != null) {
            scene.recordShown(App.app.getApplication());
        }

        AnalyticsTracker.logEvent("Junk Files", "Notific Event", junkSource, "" + junkSize, "Show");
    }

    private void showWechatNotification() {
        // A null WeChat result shows 0 bytes instead of failing.
        String[] sizeStr = SizeFormatter.formatSizeParts(wechatInfo == null ? 0 : wechatInfo.totalSize);
        NotifyModel notifyModel = new NotifyModel.Builder()
                .setKey("key_nsize_rubbish")
                .setPendingIntentType(0)
                .setIntent(createContentIntent(8013))
                .setValue(sizeStr[0]).setUnit(sizeStr[1])
                .setIcon(com.miletix.filesgo.R.drawable.ic_notification_wechat_clean)
                .setBigTitle(App.app.getApplication().getString(
                        com.miletix.filesgo.R.string.string_we_chat_file))
                .setSubTitle(App.app.getApplication().getResources().getString(
                        R.string.string_immediately_clean_up))
                .setButtonText(App.app.getApplication().getString(
                        R.string.string_app_clean_btn_clean))
                .setNotificationId(8013).build();
        showNotification(App.app.getApplication(), notifyModel);

        AnalyticsTracker.logEvent("WeChat Cleaner", "Notific Event", "",
                (wechatInfo == null ? 0 : wechatInfo.totalSize) + "", "Show");
    }

    private void showVideoNotification() {
        String[] sizeStr = SizeFormatter.formatSizeParts(videoCacheSize);
        NotifyModel notifyModel = new NotifyModel.Builder()
                .setKey("key_nc_image")
                .setPendingIntentType(0)
                .setIntent(createContentIntent(8014))
                .setValue(sizeStr[0]).setUnit(sizeStr[1])
                .setIcon(com.miletix.filesgo.R.drawable.ic_notification_video_clean)
                .setBigTitle(App.app.getApplication().getString(
                        com.miletix.filesgo.R.string.string_short_video_cache))
                .setSubTitle(App.app.getApplication().getResources().getString(
                        R.string.string_immediately_clean_up))
                .setButtonText(App.app.getApplication().getString(
                        R.string.string_app_clean_btn_clean))
                .setNotificationId(8014).build();
        showNotification(App.app.getApplication(), notifyModel);

        AnalyticsTracker.logEvent("VideoLite", "Notific Event", "", "" + videoCacheSize, "Show");
    }

    private void showImageNotification() {
        String[] sizeStr = SizeFormatter.formatSizeParts(imageInfo == null ? 0 : imageInfo.totalSize);
        NotifyModel notifyModel = new NotifyModel.Builder()
                .setKey("key_nc_image")
                .setPendingIntentType(0)
                .setIntent(createContentIntent(8015))
                .setValue(sizeStr[0]).setUnit(sizeStr[1])
                .setIcon(com.miletix.filesgo.R.drawable.ic_notification_image_clean)
                .setBigTitle(App.app.getApplication().getString(
                        R.string.image_compress_file))
                .setSubTitle(App.app.getApplication().getResources().getString(
                        R.string.image_compress_desc))
                .setButtonText(App.app.getApplication().getString(
                        R.string.image_compress_btn))
                .setNotificationId(8015).build();
        showNotification(App.app.getApplication(), notifyModel);

        AnalyticsTracker.logEvent("LitPic", "Notific Event", "", (imageInfo == null ? 0 : imageInfo.totalSize) + "", "Show");
    }

    private void showMemoryNotification() {
        long left = MemoryUtils.getAvailableMemory();
        long total = MemoryUtils.getTotalMemory();
        if (total > 0) {
            // Computed in float to avoid overflow in total × 100. For example, total 4000 and
            // available 1000 give (3000 × 100) / 4000 = 75. The key then picks the boost layout
            // and the percent bar, which shows yellow at 75.
            memoryPercent = (int) (((total - left) * 100f) / total);
        }

        NotifyModel notifyModel = new NotifyModel.Builder()
                .setKey("key_rt_mem_speed")
                .setTimeUnit(NotifyTimeUnit.HOURS)
                .setValue(String.valueOf(memoryPercent))
                .setUnit("%")
                .setBigTitle(App.app.getApplication().getString(com.miletix.filesgo.R.string.ram_portion))
                .setOriBigTitleRes(com.miletix.filesgo.R.string.ram_portion)
                .setButtonText(App.app.getApplication().getString(
                        com.miletix.filesgo.R.string.boost_btn))
                .setIntent(createContentIntent(1005))
                .setNotificationId(1005)
                .build();
        showNotification(App.app.getApplication(), notifyModel);

        AnalyticsTracker.logEvent("Memory Boost", "Notific Event", "", "" + memoryPercent, "Show");
    }

    private void showHomeNotification() {
        // The only notification that opens the splash screen rather than MainActivity. It sets no
        // value, so the value view keeps its layout text.
        NotifyModel notifyModel = new NotifyModel.Builder()
                .setKey("key_nc_home")
                .setPendingIntentType(0)
                .setIntent(NotificationIntentHelper.createIntent(App.app.getApplication(),
                        SplashActivity.class, "-1"))
                .setIcon(com.miletix.filesgo.R.drawable.ic_notification_home_clean)
                .setBigTitle(App.app.getApplication().getString(
                        com.lib.notification.R.string.string_nc_out_home_title))
                .setSubTitle(App.app.getApplication().getResources().getString(
                        com.lib.notification.R.string.string_nc_out_home_desc))
                .setButtonText(App.app.getApplication().getString(
                        com.miletix.filesgo.R.string.str_review))
                .setNotificationId(8016).build();
        showNotification(App.app.getApplication(), notifyModel);

        AnalyticsTracker.logEvent("Home", "Notific Event", "", "", "Show");
    }


    /**
     * The type tells MainActivity which feature to open, and each caller passes the same number it
     * uses as the notification id. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from an
     * application context.
     */
    private Intent createContentIntent(int type) {
        Intent intent = new Intent(App.app.getApplication(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_notification", type);
        intent.putExtra("key_statistic_constants_from_source",
                "Notification");
        intent.putExtra("key_statistic_constants_type",
                "function_notification_clean");
        return intent;
    }


    /**
     * Receives the delete intent from showNotification when the user dismisses a notification, and
     * logs a "Slip" event for its id. It reads the singleton's current fields, so a later scan may
     * have changed the values logged since the notification was shown. Missing or unknown ids,
     * read as -1, log nothing.
     */
    public static class NCCancelBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("super_lite_notification_channelid", -1);

            switch (id) {
                case 1002:
                    AnalyticsTracker.logEvent("Junk Files", "Notific Event", NCUtils.getInstance().junkSource, "" + NCUtils.getInstance().junkSize, "Slip");
                    break;
                case 8013:
                    AnalyticsTracker.logEvent("WeChat Cleaner", "Notific Event", "", (NCUtils.getInstance().wechatInfo == null ? 0 : NCUtils.getInstance().wechatInfo.totalSize) + "", "Slip");
                    break;
                case 8014:
                    AnalyticsTracker.logEvent("VideoLite", "Notific Event", "", "" + NCUtils.getInstance().videoCacheSize, "Slip");
                    break;
                case 8015:
                    AnalyticsTracker.logEvent("LitPic", "Notific Event", "", (NCUtils.getInstance().imageInfo == null ? 0 : NCUtils.getInstance().imageInfo.totalSize) + "", "Slip");
                    break;
                case 1005:
                    AnalyticsTracker.logEvent("Memory Boost", "Notific Event", "", "" + NCUtils.getInstance().memoryPercent, "Slip");
                    break;
                case 8016:
                    AnalyticsTracker.logEvent("Home", "Notific Event", "", "", "Slip");
                    break;
            }
        }
    }
}
