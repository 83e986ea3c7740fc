/*
 * Queues real-time protection scans of apps (type 0, given by package name) and files (type 1,
 * given by path) and passes them one at a time to AvDbManager, with this object as the scan
 * callback. Each enqueue and each scan result calls processNext, which starts the head item only
 * when its scanner is idle. When the queue is empty it posts message 2, so the listener hears
 * onQueueEmpty on the handler's thread. Results go to AntivirusRtpService as safe or threat
 * notices.
 */
package com.dranetix.av.lib.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import clean.AvDbManager;
import clean.AvScanCallback;
import clean.SpHelper;

import com.syvidor.applock.utils.StringUtils;
import com.zenlenix.utils.AppUtils;
import com.zenlenix.utils.FileUtils;
import com.zenlenix.utils.ToastUtils;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.service.AntivirusRtpService;
import com.dranetix.av.ui.view.AvRtpToastView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AvScanHelper implements AvScanCallback {

    private Context context;

    /**
     * Told when processNext finds the queue empty; may be null, in which case nothing is told.
     */
    public ScanListener listener;

    /**
     * Items waiting in arrival order; the head is the next one to start, and an item leaves the
     * list only when its scan begins.
     */
    private final List<ScanItem> pendingItems = new ArrayList<>();

    /**
     * The item being scanned. Set when a scan starts and cleared when its result arrives; a safe
     * notice is sent only while it is non-null.
     */
    private ScanItem currentItem;

    /**
     * Read once at construction and true only when the stored int is 1, so with the default of 0
     * safe scans send no notice.
     */
    private boolean showSafeToast = true;

    private Toast toast;

    private AvRtpToastView toastView;

    public AvScanHelper(Context ctx, ScanListener listener) {
        this.context = ctx;
        this.listener = listener;
        showSafeToast = SpHelper.getInt(ctx, "av_rtp_show_safe_toast", 0) == 1;
    }

    /**
     * The package extra comes first, and the path is read only when the package is empty or
     * already queued. An intent carrying both queues only the package.
     */
    public void handleScanIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String pkg = bundle.getString("extra_pkg");
        if (enqueueItem(pkg, 0)) {
            return;
        }
        String path = bundle.getString("extra_path");
        enqueueItem(path, 1);
    }

    /**
     * Returns true only when a new item was added, and then tries to start it at once. An empty
     * string or a duplicate returns false.
     */
    public boolean enqueueItem(String content, int scanType) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (!isAlreadyQueued(content)) {
            ScanItem item = new ScanItem();
            item.scanType = scanType;
            item.path = content;
            pendingItems.add(item);
            processNext();
            return true;
        }
        return false;
    }

    /**
     * Compares case-insensitively with pending items only, so an item already taken off as
     * currentItem can be queued again.
     */
    private boolean isAlreadyQueued(String content) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        if (pendingItems != null && pendingItems.size() > 0) {
            for (ScanItem item : pendingItems) {
                if (content.equalsIgnoreCase(item.path)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * If the head's scanner is busy, nothing starts and the head stays; the next enqueue or scan
     * result tries again.
     */
    private void processNext() {
        synchronized (pendingItems) {
            if (!pendingItems.isEmpty()) {
                ScanItem item = pendingItems.get(0);
                if (item == null) {
                    return;
                }
                switch (item.scanType) {
                    case 1: {
                        if (!AvDbManager.isFileScanBusy()) {
                            currentItem = item;
                            pendingItems.remove(item);
                            AvDbManager.scanFile(item.path, this);
                        }
                    }
                    break;
                    case 0: {
                        if (!AvDbManager.isAppScanBusy()) {
                            currentItem = item;
                            pendingItems.remove(item);
                            AvDbManager.scanApp(item.path, this);
                        }
                    }
                    break;
                }
            } else {
                // Also reached after the last result, because onScanResult calls processNext, so
                // the listener learns when all work is done.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }
    }

    @Override
    public void onScanResult(AvInfo info) {
        // A null result counts as safe. Safe notices depend on the setting and on a current item,
        // while threats are always reported.
        if (info == null || info.isSafe()) {
            if (showSafeToast && currentItem != null) {
                AntivirusRtpService.notifySafe(context, info);
            }
        } else {
            AntivirusRtpService.notifyThreat(context, info);
        }
        // Cleared before processNext so the next scan can set it.
        currentItem = null;
        processNext();
    }

    @Override
    public void onScanProgress(String packageName, String appName) {

    }

    @Override
    public void onScanError(Throwable t) {

    }


    /**
     * Written to a parcel as scanType then path, and the parcel constructor reads them back in the
     * same order; type defaults to 0, an app.
     */
    public static class ScanItem implements Parcelable {
        public int scanType;
        public String path;

        public ScanItem() {
            scanType = 0;
        }

        protected ScanItem(Parcel in) {
            this.scanType = in.readInt();
            this.path = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.scanType);
            dest.writeString(this.path);
        }

        /**
         * The static CREATOR that Parcelable requires to rebuild ScanItem instances and arrays.
         */
        public static final Creator<ScanItem> CREATOR = new Creator<ScanItem>() {
            @Override
            public ScanItem createFromParcel(Parcel source) {
                return new ScanItem(source);
            }

            @Override
            public ScanItem[] newArray(int size) {
                return new ScanItem[size];
            }
        };
    }

    public interface  ScanListener {
        void onQueueEmpty();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, which
     * must have one. Code 2 tells the listener; code 1 shows a safe toast.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (toast == null) {
                        toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    if (toastView == null) {
                        toastView = new AvRtpToastView(context);
                    }

                    try {
                        Bundle data = msg.getData();
                        // Type 1 shows the file name taken from the path in the toast text, and
                        // type 0 looks up the app name for a package. Any exception leaves the
                        // previous title in place.
                        int scanType = data.getInt("extra_scan_text");
                        String toastT = null;
                        if (data != null) {
                            toastT = data.getString("extra_toast_text");
                        }

                        if (scanType == 1) {
                            toastT = FileUtils.getFileName(toastT);
                            String showDeviceStr = String.format(Locale.US, context.getString(R.string.string_av_rtp_x_is_safe), toastT);
                            toastView.setTitle(showDeviceStr);
                        } else if (scanType == 0) {
                            CharSequence appName = AppUtils.getAppName(context, toastT);
                            String showAppStr = String.format(Locale.US, context.getString(R.string.string_av_rtp_x_is_safe), appName);
                            toastView.setTitle(showAppStr);
                        }
                    } catch (Exception ignore) {}

                    // The same toast and view are reused for every message, with only the title
                    // changed above.
                    toast.setView(toastView);
                    ToastUtils.show(toast);

                    break;
                case 2:
                    if (listener != null) {
                        listener.onQueueEmpty();
                    }
                    break;
            }
        }
    };
}
