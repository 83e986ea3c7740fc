/*
 * Drives the forgot-password flow. First, AppLockSessionManager shows a confirmation dialog. On
 * confirm, the caller's security-question dialog opens with the keyboard requested. When that
 * dialog is dismissed, the keyboard is hidden and the callback is told. Recovery-answer checks are
 * forwarded to RecoveryPrefs.
 */
package com.syvidor.applock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import clean.SecurityQuestionDialog;

import com.syvidor.applock.AppLockCallbacks.PageStateStore;
import com.syvidor.applock.AppLockSessionManager;
import com.syvidor.applock.R;

public class ResetDialogHelper {

    public interface ResetDialogCallback {
        void onResetConfirmed();
        void onResetCancelled();
    }

    /**
     * Cancelling the confirmation does nothing. The question dialog appears only after confirm,
     * and only when a callback was supplied.
     */
    public static void showForgotPasswordDialog(final Activity activity, final SecurityQuestionDialog.SecurityQuestionCallback callback) {
        String titleText = activity.getString(R.string.applock_forget_password);
        String subText = activity.getString(R.string.applock_question_reset_dialog_tips);
        String reset =  activity.getString(R.string.applock_gp_reset_dialog_cancel);
        String textDone = activity.getString(R.string.applock_gp_reset_dialog_ok);
        AppLockSessionManager.getInstance(activity).showResetDialog(activity, titleText, subText, reset, textDone, new PageStateStore() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                if (callback != null) {
                    final SecurityQuestionDialog dialog = callback.getDialog();
                    // On dismiss, the keyboard is hidden first, while the dialog's focused view is
                    // still available, and then the callback is notified. Setting this listener
                    // replaces any dismiss listener set on the dialog earlier.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            updateSoftInput(activity, dialog, false);
                            callback.onDismissed();
                        }
                    });
                    // Asks for the keyboard to show when the dialog window takes focus; this is
                    // skipped when the dialog has no window.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                    DialogUtils.showDialog(dialog);
                }
            }
        });
    }

    /**
     * Needs a focused view inside the dialog; without one, nothing happens in either direction.
     * Hiding uses that view's window token with the input method service.
     */
    public static void updateSoftInput(Context context, SecurityQuestionDialog dialog, boolean show) {
        View view = dialog.getCurrentFocus();
        if (view == null) {
            return;
        }
        if (show) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        } else {
            InputMethodManager ipm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            ipm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The same trimming and case-insensitive rules as RecoveryPrefs.isRecoveryAnswerCorrect apply.
     */
    public static boolean checkRecoveryAnswer(Context context, String answer) {
        return RecoveryPrefs.isRecoveryAnswerCorrect(context, answer);
    }

}
