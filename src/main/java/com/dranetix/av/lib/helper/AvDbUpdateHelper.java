/*
 * Runs the antivirus database update flow in dialogs on the main thread. checkForUpdate posts
 * message 101, which shows a waiting dialog and asks AvDbManager for update info. The callbacks
 * answer by posting codes to a main-looper handler, which closes the waiting dialog and shows an
 * update-available, failed or already-updated dialog. Choosing to update posts 103, which opens a
 * progress dialog (106) and starts the download; progress returns as 107 and failure as 108.
 * Dialogs are built on first use and then reused, and the flags updateCancelled and
 * waitingCancelled let late callbacks be dropped after the user backs out.
 */
package com.dranetix.av.lib.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import clean.AnalyticsTracker;
import clean.AvDbManager;
import clean.DownloadCallback;
import clean.ProgressDialog;
import clean.ResultDialog;
import clean.SpHelper;
import clean.UpdateCallback;
import clean.WaitingDialog;

import com.zenlenix.utils.SizeFormatter;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.UpdateInfo;
import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;

import org.uma.graphics.DialogUtils;

import java.util.Locale;

public class AvDbUpdateHelper  {

    /**
     * The context for every dialog and string lookup, and the activity from which the fast scan
     * screen is opened.
     */
    private Activity activity;

    /**
     * Set when the progress dialog is cancelled or dismissed and cleared by startUpdate; while
     * set, progress no longer reopens the dialog and no success dialog appears.
     */
    private boolean updateCancelled;

    /**
     * Preference key that showAlreadyUpdatedDialog writes -1 to through SpHelper.
     */
    private final String lastUpdateTimeKey = "key_last_update_av_db_time";

    /**
     * Label sent with the Cancel and Update analytics events; stays at the settings page value
     * unless setSourcePage replaces it.
     */
    private String sourcePage = "SettingsPage";

    /**
     * Each dialog field is built the first time it is needed and kept, so its title and text are
     * set once, when it is created.
     */
    private ProgressDialog progressDialog;
    private ResultDialog updateErrorDialog;
    private ResultDialog resultDialog;
    private ResultDialog updateSuccessDialog;
    private ResultDialog updateAvailableDialog;
    private ResultDialog alreadyUpdatedDialog;
    private ResultDialog updateFailedDialog;
    private WaitingDialog waitingDialog;
    /**
     * Set when the waiting dialog is cancelled or dismissed; the update-check callbacks test it so
     * that no result dialog appears after the user has left the wait.
     */
    private boolean waitingCancelled;

    public AvDbUpdateHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Bound to the main looper so every dialog is touched on the UI thread. Codes: 101 check, 102
     * show dialog for the UpdateInfo in obj, 103 download, 104 open fast scan, 105 dismiss the
     * Dialog in obj, 106 show progress, 107 set progress from the Integer in obj, 108 error, 109
     * already updated.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    fetchUpdateInfo();
                }
                break;
                // 显示升级dialog
                case 102: {
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    ResultDialog updateDialog = buildUpdateDialog(info);
                    DialogUtils.show(updateDialog);
                }
                break;
                case 103: {
                    startUpdate();
                }
                break;
                case 104: {
                    AntiVirusFastScanActivity.start(activity, "Update", "");
                }
                break;
                case 105: {
                    Dialog dlg = (Dialog) msg.obj;
                    DialogUtils.dismiss(dlg);
                }
                break;
                // 显示进度对话框
                case 106: {
                    // The progress dialog and its listener are created once. Its listener, not the
                    // download callback, decides when the success dialog is shown.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity, activity.getString(R.string.av_dialog_updating_db));
                        progressDialog.setMax(100);
                        progressDialog.setListener(new ProgressDialog.Listener() {
                            @Override
                            public void onCancel() {
                                // Marking the update cancelled before dismissing stops later
                                // progress from reopening the dialog and stops completion from
                                // showing success.
                                updateCancelled = true;
                                DialogUtils.dismiss(progressDialog);
                            }

                            @Override
                            public void onDismiss() {
                                updateCancelled = true;
                            }

                            @Override
                            public void onProgress(long progress) {
                                // Reopens the dialog if it was hidden, unless cancelled; the
                                // progress value is still applied either way.
                                if (!updateCancelled) {
                                    DialogUtils.show(progressDialog);
                                }
                                if (progressDialog != null) {
                                    progressDialog.updateProgress((int) progress);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // When not cancelled, closes the progress dialog and shows
                                // success; its scan button opens fast scan with source "Update".
                                if (updateCancelled) {
                                    return;
                                }
                                if (updateSuccessDialog == null) {
                                    updateSuccessDialog = new ResultDialog(activity,
                                            activity.getString(R.string.db_update_result_success),
                                            String.format(Locale.US, activity.getString(R.string.db_update_current_ver_text), AvDbManager.getCurrentVersion()),
                                            null,
                                            activity.getString(R.string.string_cancel),
                                            activity.getString(R.string.card_btn_scan_device));
                                    updateSuccessDialog.setListener(new ResultDialog.Listener() {
                                        @Override
                                        public void onLeftClick() {
                                            DialogUtils.dismiss(updateSuccessDialog);
                                        }

                                        @Override
                                        public void onRightClick() {
                                            DialogUtils.dismiss(updateSuccessDialog);
                                            AntiVirusFastScanActivity.start(activity, "Update", "");
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                }
                                DialogUtils.dismiss(progressDialog);
                                DialogUtils.show(updateSuccessDialog);
                            }
                        });
                    }
                    DialogUtils.show(progressDialog);
                }
                break;
                // 升级进度更新
                case 107: {
                    // obj is the Integer boxed by the download callback, 100 once the download
                    // completes.
                    int updateProgress = (int) msg.obj;
                    if (progressDialog != null) {
                        progressDialog.setProgress(updateProgress, true);
                    }
                }
                break;
                case 108: {
                    showUpdateErrorDialog();
                }
                break;
                case 109: {
                    showAlreadyUpdatedDialog();
                }
                break;
            }
        }
    };

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    /**
     * Posts instead of calling directly, so the check always runs later on the main looper,
     * whatever thread calls this.
     */
    public void checkForUpdate() {
        handler.obtainMessage(101).sendToTarget();
    }

    /**
     * The waiting dialog is shown before the check starts, so waitingCancelled is already false
     * when any callback tests it.
     */
    private void fetchUpdateInfo() {
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onUpdateAvailable(UpdateInfo info) {
                if (info == null) {
                    return;
                }
                if (waitingCancelled) {
                    return;
                }
                // Both messages go to the same handler in this order, so the waiting dialog closes
                // before the update dialog opens.
                handler.obtainMessage(105, waitingDialog).sendToTarget();
                handler.obtainMessage(102, info).sendToTarget();
            }

            @Override
            public void onNoUpdate() {
            }

            @Override
            public void onError(int errorCode) {
                if (waitingCancelled) {
                    return;
                }
                // Codes -2 and -1 both lead to the already-updated dialog; any other code posts
                // nothing.
                if (errorCode == -2) {
                    handler.obtainMessage(105, waitingDialog).sendToTarget();
                    handler.sendEmptyMessage(109);
                } else if (errorCode == -1) {
                    handler.obtainMessage(105, waitingDialog).sendToTarget();
                    handler.sendEmptyMessage(109);
                }
            }
        };
        showWaitingDialog();
        AvDbManager.checkUpdate(callback);
    }

    /**
     * Clearing the flag first lets a retry after an earlier cancel show progress again. Message
     * 106 is queued before the download starts, so it is handled before any 107 the download posts
     * and the dialog exists when progress arrives.
     */
    private void startUpdate() {
        updateCancelled = false;
        handler.sendEmptyMessage(106);
        AvDbManager.downloadUpdate(new DownloadCallback() {
            @Override
            public void onComplete() {
                // Download completion only fills the progress bar. The success dialog comes
                // from that dialog listener's onComplete.
                handler.obtainMessage(107, 100).sendToTarget();
            }

            @Override
            public void onProgress(int progress) {
                handler.obtainMessage(107, progress).sendToTarget();
            }

            @Override
            public void onFailed(int errorCode) {
                // -1 shows the error dialog with a retry button; any other code, 0 or not, calls
                // AvDbManager.restartProtection with the activity.
                if (errorCode == -1) {
                    handler.sendEmptyMessage(108);
                } else {
                    if(0 == errorCode) {
                        AvDbManager.restartProtection(activity);
                    } else {
                        AvDbManager.restartProtection(activity);
                    }
                }
            }
        });
    }

    /**
     * Closes the progress dialog before showing the error. Retry calls startUpdate directly, so
     * the download starts again without a new update check.
     */
    private void showUpdateErrorDialog() {
        if (updateErrorDialog == null) {
            updateErrorDialog = new ResultDialog(
                    activity,
                    activity.getString(R.string.db_update_result_error),
                    null,
                    null,
                    activity.getString(R.string.string_cancel),
                    activity.getString(R.string.string_try_again));
            updateErrorDialog.setListener(new ResultDialog.Listener() {
                @Override
                public void onLeftClick() {
                    DialogUtils.dismiss(updateErrorDialog);
                }

                @Override
                public void onRightClick() {
                    DialogUtils.dismiss(updateErrorDialog);
                    startUpdate();
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        DialogUtils.dismiss(progressDialog);
        DialogUtils.show(updateErrorDialog);
    }

    /**
     * Clears the flag on every check so that a cancel during an earlier check does not suppress
     * this check's result.
     */
    private void showWaitingDialog() {
        waitingCancelled = false;
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(activity);
            waitingDialog.setListener(new WaitingDialog.Listener() {
                @Override
                public void onCancel() {
                    waitingCancelled = true;
                }

                @Override
                public void onDismiss() {
                    waitingCancelled = true;
                    DialogUtils.dismiss(waitingDialog);
                }
            });
        }
        DialogUtils.show(waitingDialog);
    }

    /**
     * Chooses a dialog from info.status: -1 failed, whose retry posts 101 for a fresh check; 0
     * already up to date, whose scan button posts 104; 1 update available, whose Update button
     * posts 103. Any other status returns null.
     */
    private ResultDialog buildUpdateDialog(UpdateInfo info) {
        ResultDialog dialog = null;
        if (info == null) {
            return dialog;
        }
        int updateStatus = info.status;
        switch (updateStatus) {
            case -1:
                if (updateFailedDialog == null) {
                    updateFailedDialog = new ResultDialog(activity,
                            activity.getString(R.string.db_update_title_failed),
                            null,
                            null,
                            activity.getString(R.string.string_cancel),
                            activity.getString(R.string.string_try_again));
                    updateFailedDialog.setListener(new ResultDialog.Listener() {
                        @Override
                        public void onLeftClick() {
                            // These buttons dismiss through message 105 rather than directly, so
                            // dismissal is queued after any message posted before it.
                            handler.obtainMessage(105, updateFailedDialog).sendToTarget();
                        }

                        @Override
                        public void onRightClick() {
                            handler.sendEmptyMessage(101);
                            handler.obtainMessage(105, updateFailedDialog).sendToTarget();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                dialog = updateFailedDialog;
                break;
            case 0:
                if (alreadyUpdatedDialog == null) {
                    alreadyUpdatedDialog = new ResultDialog(
                            activity,
                            activity.getString(R.string.db_update_dialog_title_already_updated),
                            "",
                            null,
                            activity.getString(R.string.string_cancel),
                            activity.getString(R.string.card_btn_scan_device));
                    alreadyUpdatedDialog.setListener(new ResultDialog.Listener() {
                        @Override
                        public void onLeftClick() {
                            handler.obtainMessage(105, alreadyUpdatedDialog).sendToTarget();
                        }

                        @Override
                        public void onRightClick() {
                            handler.sendEmptyMessage(104);
                            handler.obtainMessage(105, alreadyUpdatedDialog).sendToTarget();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                dialog = alreadyUpdatedDialog;
                break;
            case 1:
                if (updateAvailableDialog == null) {
                    updateAvailableDialog = new ResultDialog(
                            activity,
                            activity.getString(R.string.db_update_dialog_title_update_available),
                            String.format(Locale.US, activity.getString(R.string.db_update_new_ver_text), info.version),
                            String.format(Locale.US, activity.getString(R.string.db_update_size_text), SizeFormatter.formatSize(info.size)),
                            activity.getString(R.string.string_cancel),
                            activity.getString(R.string.string_update_now));
                    updateAvailableDialog.setListener(new ResultDialog.Listener() {
                        @Override
                        public void onLeftClick() {
                            // Logs the user's choice with sourcePage before the dialog closes.
                            AnalyticsTracker.logEvent(sourcePage, "Cancel", null);
                            handler.obtainMessage(105, updateAvailableDialog).sendToTarget();
                        }

                        @Override
                        public void onRightClick() {
                            AnalyticsTracker.logEvent(sourcePage, "Update", null);
                            // The dismiss is queued before 103, so this dialog closes before the
                            // progress dialog opens.
                            handler.obtainMessage(105, updateAvailableDialog).sendToTarget();
                            handler.sendEmptyMessage(103);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }

                dialog = updateAvailableDialog;
                break;
        }
        return dialog;
    }

    /**
     * Sets the stored last-update time to -1, then shows a dialog whose single button, the right
     * one, only closes it.
     */
    private void showAlreadyUpdatedDialog() {
        Context cxt = activity.getApplicationContext();
        SpHelper.putLong(cxt, lastUpdateTimeKey, -1L);
        String title = activity.getString(R.string.db_update_result_success);
        String desc = activity.getString(R.string.db_update_dialog_title_already_updated);
        if (resultDialog == null) {
            resultDialog = new ResultDialog(activity, title, desc, null, null, activity.getString(R.string.string_ok));
            resultDialog.setStyle(14);
            resultDialog.setListener(new ResultDialog.Listener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    DialogUtils.dismiss(resultDialog);
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        DialogUtils.show(resultDialog);
    }

}
