/*
 * Decides which prompt dialog to show, as an int code with 0 for none. It reads switches and
 * limits through PropFlagConfig from home_back_guid.prop and stored times through SpHelper.
 * computeDialogType applies its gates in a fixed order: the master switch, the show interval, the
 * junk-item prompt, and then, only when show_other_dialog is 1, the size, temperature, memory and
 * full-scan prompts. setWechatCleanTime, setCpuUsedTime and setMemoryUsedTime store the current
 * time, and later calls compare against those times. Shared state is the static counters,
 * cachedSize filled by a background scan, and memoryPercent refreshed during the memory check.
 */
package clean;

import android.Manifest;
import android.content.Context;

import bolts.Task;

import com.zenlenix.utils.MemoryUtils;
import com.selritec.scanner.base.ScannerConfig;
import com.tbu.lib.permission.PermissionChecker;

import java.util.Random;
import java.util.concurrent.Callable;

public class HomeBackDialogManager {

    /**
     * Despite its name, this holds MemoryUtils.getAvailableMemory(), so totalMemory minus it is
     * the used amount; both fields are overwritten on each computeMemoryPercent call.
     */
    private long usedMemory;
    private long totalMemory;
    /**
     * Written from the background task in loadCachedSizeAsync and read by computeDialogType; it
     * stays 0 until a scan has completed.
     */
    private long cachedSize = 0;
    private int memoryPercent = 0;

    /**
     * Static and shared by all callers; computeDialogType resets both to 0 once the master switch
     * is on, and only the special-clean check raises rubbishCount.
     */
    public static int rubbishCount;
    public static int pendingCount;

    /**
     * Private so the only instance is the one created by SingletonHolder.
     */
    private HomeBackDialogManager() {}

    public static HomeBackDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public long getCachedSize() {
        return cachedSize;
    }

    /**
     * Returns the first matching code in this order: 2, then 5, 9, 6, 8 and 7, with 0 when the
     * master switch is off, the show interval has not passed, or no branch matches.
     */
    public int computeDialogType(Context context, long junkTotalSize) {
        int isShowDialog = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "is_show_home_back_dialog", 1);
        // Any value other than 0 or 1 falls back to 1; every switch below is normalised the same
        // way with its own default.
        isShowDialog = isShowDialog == 0 || isShowDialog == 1 ? isShowDialog : 1;
        if (isShowDialog == 0) {
            return 0;
        }
        // A single timestamp is taken so that every window comparison in this call uses the same
        // "now".
        final long currentTime = System.currentTimeMillis();
        // 重置垃圾数PPoUp 垃圾数量
        rubbishCount = 0;
        // Cleared on each call that passes the master switch, so a count from an earlier call does
        // not carry over.
        pendingCount = 0;

        //首先判断距离上一次显示弹窗，是否超过指定小时
        int showInterval = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "home_back_dialog_show_range_time", 24);
        showInterval = showInterval >= 0 ? showInterval : 24;
        // With the default of 24 hours this is 86,400,000 ms; the 60L makes the product long,
        // because 600 hours in int arithmetic (2,160,000,000) would overflow.
        long showIntervalMills = showInterval * 60L * 60 * 1000;
        long lastCTime = SpHelper.getLong(context, "sp_home_back_guide_time", 0L);
        // Uses <=, so an elapsed time exactly equal to the interval still suppresses the dialog;
        // with the stored default of 0, the first call always passes.
        if (currentTime - lastCTime <= showIntervalMills) {
            return 0;
        }

        //短视频开关
        int shortVideoIsShow = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "short_video_is_show", 1);
        shortVideoIsShow = shortVideoIsShow == 0 || shortVideoIsShow == 1 ? shortVideoIsShow : 1;
        // The scan only starts here and finishes later, so the size check further down sees the
        // cachedSize from an earlier scan, or 0.
        if (1 == shortVideoIsShow && StorageChecker.isAvailable(context.getApplicationContext())) {
            //异步获取视频缓存
            loadCachedSizeAsync(context);
        }
        // 专清PPoUp详细开关
        if (ScannerConfig.isScanEnabled(context.getApplicationContext()) || SpecialCleanHelper.getCleanMode(context) != 0) {

            int micInstructionCount = ExtraJunkCounter.count(context);
            int count = SpecialCleanHelper.getJunkItemCount() + micInstructionCount;

            boolean isOnlyAutoCache = SpecialCleanHelper.isOnlyAutoCache(context);
            // Example: a count of 1 where SpecialCleanHelper reports only auto cache leaves
            // rubbishCount at 0, while a count of 2 or more is always published.
            if (count > 0 && (1 != count || !isOnlyAutoCache)) {
                rubbishCount = count;
            }
        }

        // USCPPoUp显示时间
        PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "after_one_day_show_rubbish", 0);

        // USCPPoUp开关
        int rubbishDialogIsShow = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "rubbish_dialog_is_show", 1);
        rubbishDialogIsShow = rubbishDialogIsShow == 0 || rubbishDialogIsShow == 1 ? rubbishDialogIsShow : 1;

        // AV弹窗开关
        PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "av_dialog_is_show", 1);

        // Stored as true as soon as the interval gate passes, even when this call goes on to
        // return 0.
        setWillShowDialog(context, true);
        //优先显示是否要清理项
        if (1 == rubbishDialogIsShow) {
            int rubbishLastTime = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "rubbish_last_used_time", 72);
            rubbishLastTime = rubbishLastTime >= 0 ? rubbishLastTime : 72;
            long userTime = rubbishLastTime * 60L * 60 * 1000;
            // Fires when the cleaned flag was never set, or when more than the window has passed
            // since the stored time; the default of 72 hours is 259,200,000 ms.
            if (!SpHelper.getBoolean(context, "sp_home_back_guide_key_isrubbishcleaned", false) || currentTime - SpHelper.getLong(context, "sp_home_back_guide_rubbish_time", 0L) > userTime) {
                AnalyticsTracker.logShowEvent("AppRetainingPpopUpShow", "PpopUp", "Junk Files");
                // Returned before any other branch is checked, so this prompt outranks all of the
                // rest.
                return 2;
            }
        }

        int showOtherDialog = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "show_other_dialog", 0);
        showOtherDialog = showOtherDialog == 0 || showOtherDialog == 1 ? showOtherDialog : 0;
        // Defaults to 0, so the remaining prompts are only considered when the flag explicitly
        // enables them.
        if (1 == showOtherDialog) {

            //然后判断微信是否超过指定天数
            //是否不显示微信弹窗
            int weChatDialogIsShow = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "we_chat_dialog_is_show", 1);
            weChatDialogIsShow = weChatDialogIsShow == 0 || weChatDialogIsShow == 1 ? weChatDialogIsShow : 1;
            if (1 == weChatDialogIsShow) {
                int weChatTime = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "we_chat_range_time", 72);
                weChatTime = weChatTime >= 0 ? weChatTime : 72;
                long weChatTimeMills = weChatTime * 60L * 60 * 1000;

                //微信垃圾超过指定大小
                int weChatDialogRubbishSize = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "we_chat_rubbish_size", 100);
                weChatDialogRubbishSize = weChatDialogRubbishSize >= 0 ? weChatDialogRubbishSize : 100;
                // With the default of 100, the limit is 100 × 1000 × 1024 = 102,400,000 bytes;
                // junkTotalSize comes from the caller, and an unset clean time of 0 always passes
                // the time check.
                long weChatTotalMaxSize = (long) weChatDialogRubbishSize * 1000L * 1024L;
                if (junkTotalSize > weChatTotalMaxSize && currentTime - getWechatCleanTime(context) > weChatTimeMills) {
                    return 5;
                }
            }

            if (1 == shortVideoIsShow) {
                // 是否已经显示过(每间隔指定时间才显示)
                int shortVideoTime = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "short_video_range_time", 24);
                shortVideoTime = shortVideoTime >= 0 ? shortVideoTime : 24;
                long shortVideoTimeMills = shortVideoTime * 60L * 60 * 1000;

                // 获取上次扫描日期(如果扫描时间超过了指定时间那么就显示视频弹窗)
                long shortVideoScanTime = SpHelper.getLong(context, "sp_short_video_scan_used_time", 0L);
                //短视频缓存超过指定大小
                int shortVideoSize = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "short_video_show_size", 100);
                shortVideoSize = shortVideoSize >= 0 ? shortVideoSize : 100;
                long shortVideoMaxSize = (long) shortVideoSize * 1000L * 1024L;
                // cachedSize must exceed the limit, which uses the same 1000 × 1024 scaling, and
                // storage availability is checked again.
                if (cachedSize > shortVideoMaxSize && currentTime - shortVideoScanTime > shortVideoTimeMills && StorageChecker.isAvailable(context.getApplicationContext())) {
                    return 9;
                }
            }

            //是否不显示CPU弹窗
            int cpuIsShow = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "cpu_dialog_is_show", 1);
            cpuIsShow = cpuIsShow == 0 || cpuIsShow == 1 ? cpuIsShow : 1;
            if (1 == cpuIsShow) {
                //判断CPU弹窗是否超过指定天数
                int cpuTime = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "cpu_range_time", 24);
                cpuTime = cpuTime >= 0 ? cpuTime : 24;
                long cpuTimeMills = cpuTime * 60L * 60 * 1000;
                if (currentTime - getCpuUsedTime(context) > cpuTimeMills) {
                    //判断cpu温度是否超过某个值,默认50°
                    float cpuTemperature = 0;
                    // If reading the temperature throws, it stays 0; the threshold is clamped to 0
                    // or more, so 0 is never greater than it, and a failed read can never return
                    // 6.
                    try {
                        cpuTemperature = TemperatureSourceFactory.create(context).getCpuTemp();
                    } catch (Exception e) {
                    }
                    //后台获取温度阀值
                    float cpuTempTemp = PropFlagConfig.getFloat(context.getApplicationContext(), "home_back_guid.prop", "cpu_temperature", 50.0f);
                    // A negative threshold is replaced by 50.0; a threshold of 0 or more is kept
                    // as is.
                    cpuTempTemp = cpuTempTemp < 0 ? 50.0f : cpuTempTemp;
                    if (cpuTemperature > cpuTempTemp) {
                        return 6;
                    }
                }
            }

            //判断内存弹窗是否不显示
            int memoryIsShow = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "memory_dialog_is_show", 1);
            memoryIsShow = memoryIsShow == 0 || memoryIsShow == 1 ? memoryIsShow : 1;
            if (1 == memoryIsShow) {
                int memoryTime = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "memory_range_time", 12);
                memoryTime = memoryTime >= 0 ? memoryTime : 12;
                long memoryTimeMills = memoryTime * 60L * 60 * 1000;

                // 内存使用率
                int memoryTemp = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "memory_ratio", 60);
                memoryTemp = memoryTemp >= 0 ? memoryTemp : 60;
                // computeMemoryPercent is called only from here, so getMemoryPercent returns the
                // value from the last time this branch was reached, or 0 before that.
                if (computeMemoryPercent() > memoryTemp) {
                    //判断内存弹窗是否超过指定天数
                    if (currentTime - getMemoryUsedTime(context) > memoryTimeMills) {
                        return 8;
                    }
                }
            }

            //是否不显示全局
            int fullScanIsShow = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "full_scan_dialog_is_show", 1);
            fullScanIsShow = fullScanIsShow == 0 || fullScanIsShow == 1 ? fullScanIsShow : 1;
            if (1 == fullScanIsShow) {
                //判断全局是否超过指定天数
                boolean isUsed = SpHelper.getBoolean(context, "sp_key_full_scan_is_used", false);
                int fullScanTime = PropFlagConfig.getInt(context.getApplicationContext(), "home_back_guid.prop", "full_scan_range_time", 168);
                fullScanTime = fullScanTime >= 0 ? fullScanTime : 168;
                long scanTimeMills = fullScanTime * 60L * 60 * 1000;
                long fullSanTime = SpHelper.getLong(context, "is_key_full_scan_used_time", 0L);
                // Fires when full scan was never marked as used, or when more than the window has
                // passed; the default of 168 hours is 604,800,000 ms.
                if (!isUsed || currentTime - fullSanTime > scanTimeMills) {
                    return 7;
                }
            }
        }
        return 0;
    }

    public void setGreenHandShowTime(Context context, long time) {
        SpHelper.putLong(context, "green_hand_show_time", time);
    }

    public void setWillShowDialog(Context context, boolean willShow) {
        SpHelper.putBoolean(context, "is_key_iswillshow_dialog", willShow);
    }

    public void setFirstEnterHome(Context context, boolean firstEnter) {
        SpHelper.putBoolean(context, "is_key_isfirst_enterhome", firstEnter);
    }

    /**
     * Defaults to false when nothing has been stored yet.
     */
    public boolean isFirstEnterHome(Context context) {
        return SpHelper.getBoolean(context, "is_key_isfirst_enterhome", false);
    }

    /**
     * 是否清理过微信
     */
    public void setWechatClean(Context context, boolean isClean) {
        SpHelper.putBoolean(context, "is_key_wechat_clean", isClean);
    }

    /**
     * 记录清理微信时间
     */
    public void setWechatCleanTime(Context context) {
        // Read back by getWechatCleanTime for the size-based branch that returns 5.
        SpHelper.putLong(context, "key_wechat_clean_time", System.currentTimeMillis());// 清理微信的时间
    }

    /**
     * 获取清理微信时间
     */
    public long getWechatCleanTime(Context context) {
        return SpHelper.getLong(context, "key_wechat_clean_time", 0L);
    }

    /**
     * 记录CPU降温时间
     */
    public void setCpuUsedTime(Context context) {
        // Read back by getCpuUsedTime to gate the temperature branch that returns 6.
        SpHelper.putLong(context, "key_cpu_used_time", System.currentTimeMillis());
    }

    /**
     * 获取CPU降温时间
     */
    public long getCpuUsedTime(Context context) {
        return SpHelper.getLong(context, "key_cpu_used_time", 0L);
    }

    /**
     * 记录一键加速时间
     */
    public void setMemoryUsedTime(Context context) {
        // Read back by getMemoryUsedTime to gate the memory branch that returns 8.
        SpHelper.putLong(context, "key_memory_used_time", System.currentTimeMillis());
    }

    /**
     * 获取一键加速时间
     */
    public long getMemoryUsedTime(Context context) {
        return SpHelper.getLong(context, "key_memory_used_time", 0L);
    }

    /**
     * 获取内存百分比
     */
    public int getMemoryPercent() {
        return memoryPercent;
    }

    private int computeMemoryPercent() {
        totalMemory = MemoryUtils.getTotalMemory();
        usedMemory = MemoryUtils.getAvailableMemory();
        if (totalMemory <= 0) {
            // When the total is unknown or not positive, a random value from 40 to 79 is used
            // instead.
            memoryPercent = new Random().nextInt(40) + 40;
        } else {
            // Example: a total of 4000 with 1000 available gives (3000 / 4000.0) × 100 = 75; the
            // float division avoids integer truncation to 0, and the int cast drops any fraction,
            // so 74.9 becomes 74.
            memoryPercent = (int) (((totalMemory - usedMemory) / (float) totalMemory) * 100);
        }

        return memoryPercent;
    }

    /**
     * 获取存储必须有存储权限
     */
    public void loadCachedSizeAsync(Context context) {
        // Returns without scanning when the permission is missing, which leaves cachedSize at its
        // previous value.
        if (!PermissionChecker.hasPermission(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // Runs the scan on a bolts background executor and returns at once; errors thrown by the
        // scan are not handled here.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                JunkScanResult res = JunkScanLauncher.scan(context, null);
                cachedSize = res.totalSize;
                return null;
            }
        });

    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, which creates the
     * single instance at that point.
     */
    public static class SingletonHolder {
        private static final HomeBackDialogManager INSTANCE = new HomeBackDialogManager();
    }
}
