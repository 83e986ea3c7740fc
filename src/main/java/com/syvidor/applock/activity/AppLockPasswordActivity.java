/*
 * Shows the app-lock unlock screen, checks an entered pattern or password against the stored one,
 * and on a match opens the main lock screen and broadcasts "remove_app_lock". The static start
 * methods route a caller to the intro, the main screen or this screen, depending on whether intro
 * and login setup are done. Wrong entries are counted in failCount. Three of them within one
 * foreground stay, or a lockout reported by ActivityStateChecker, raise a blocking LockDialog, and
 * onPause clears the count. A forgot menu leads to recovery through Google sign-in or a security
 * question, and both hand off to AppLockPasswordInitActivity with source 3 to set a new
 * credential.
 */
package com.syvidor.applock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import clean.ActivityStateChecker;
import clean.ForgotPasswordMenu;
import clean.MenuItem;
import clean.MenuItemListener;
import clean.PropFlagConfig;
import clean.SecurityQuestionDialog;
import clean.AnalyticsTracker;

import com.zenlenix.service.BaseMainService;
import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.ToastUtils;
import com.syvidor.applock.AppLockManager;
import com.syvidor.applock.R;
import com.syvidor.applock.utils.DialogUtils;
import com.syvidor.applock.utils.GoogleRecoveryHelper;
import com.syvidor.applock.utils.LockPrefs;
import com.syvidor.applock.utils.RecoveryPrefs;
import com.syvidor.applock.utils.ResetDialogHelper;
import com.syvidor.applock.widget.LockDialog;
import com.syvidor.applock.widget.LockView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses can hook in through onSetupExtra, setupLockView, onPasswordSuccess and goBack, which
 * are the protected members here.
 */
public class AppLockPasswordActivity extends BaseTransitionActivity {

    /**
     * Carries the target string passed to startWithTarget, read back into toTarget in
     * loadIntentExtras.
     */
    public static final String EXTRA_TO = "extra_to";
    protected String fromSource;
    protected String toTarget;
    /**
     * Counts wrong entries since the last onPause or dialog retry; once it reaches 3,
     * updateLockState shows the LockDialog.
     */
    private int failCount;
    private ForgotPasswordMenu forgotPasswordMenu;
    private LockDialog lockDialog;
    protected LockView lockView;
    /**
     * Rebuilt on each security-question recovery; onStop hides its dialog so it does not outlive
     * the visible screen.
     */
    private SecurityQuestionDialog.SecurityQuestionCallback securityQuestionDialog;

    /**
     * Message 1 puts the normal prompt back after an error text; onInputStart and
     * delayHandlerMessage cancel any pending one first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (lockView != null) {
                        lockView.restoreContentText();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Used once the security answer is correct: it opens the setup screen with source 3 to set a
     * new credential, then closes this screen.
     */
    private ResetDialogHelper.ResetDialogCallback securityCallback = new ResetDialogHelper.ResetDialogCallback() {
        @Override
        public void onResetConfirmed() {
            AppLockPasswordInitActivity.startForResult(AppLockPasswordActivity.this, -1, 3);
            finish();
        }

        @Override
        public void onResetCancelled() {

        }
    };

    public static void start(Activity activity) {
        startWithView(activity, null);
    }

    public static void startWithView(Activity activity, View view) {
        startWithTarget(activity, null, view);
    }

    public static void startWithTarget(Activity activity, String str, View view) {
        startWithExtras(activity, str, null, view);
    }

    /**
     * Routing: if the intro is not done, open the intro; if the intro is done but no login is set,
     * open AppLockMainActivity2 with the bundle; otherwise show this lock screen. A null activity
     * does nothing.
     */
    public static void startWithExtras(Activity activity, String str, Bundle bundle, View view) {
        if (activity != null) {
            if (AppLockIntroActivity.isEntryDone(activity)) {
                if (AppLockPasswordInitActivity.isLoginSet(activity)) {
                    Intent intent = new Intent(activity, AppLockPasswordActivity.class);
                    intent.setFlags(268435456);
                    // The target may be null; it is stored as an extra either way and arrives as a
                    // null toTarget.
                    intent.putExtra(EXTRA_TO, str);
                    BaseTransitionActivity.startWithTransition(activity, intent, view);
                } else {
                    // The bundle is forwarded only on this branch; the lock-screen branch drops
                    // it.
                    AppLockMainActivity2.startWithView(activity, view, bundle);
                }
                return;
            }
            AppLockIntroActivity.open(activity, view);
        }
    }

    // Lock type 1 is a pattern and 2 a password; they are stored as 0 and 1.
    public static void saveRecoveryType(Context context, int recoveryType, String key) {
        if (context != null) {
            switch (recoveryType) {
                case 1:
                    LockPrefs.saveLockPasswordTip(context, key);
                    LockPrefs.saveLockType(context, 0);
                    break;
                case 2:
                    LockPrefs.saveLockPassword(context, key);
                    LockPrefs.saveLockType(context, 1);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        lockView = new LockView(this);
        setContentView(lockView);
        setThemeColor(getResources().getColor(R.color.color_app_clean_btn_bg));
        // Extras are read before onSetupExtra so a subclass hook already sees fromSource and
        // toTarget, and both run before setupLockView builds the view state.
        loadIntentExtras();
        onSetupExtra();
        setupLockView();
        BaseMainService.startWithAction(this, "com.guardian.security.pro.enter.applock");
    }

    @Override
    public int getTransitionViewId() {
        getWindow();
        return android.R.id.content;
    }

    protected void onSetupExtra() {

    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either field stays null when the extra is absent.
            fromSource = intent.getStringExtra("extra_from");
            toTarget = intent.getStringExtra(EXTRA_TO);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping and then nulling the dialog means the next onResume builds a fresh LockDialog
        // if the lockout still holds.
        if (lockDialog != null) {
            lockDialog.stop();
        }
        dismissLockDialog();
        if (securityQuestionDialog != null) {
            // Only the dialog is hidden; the callback object is kept until the next recovery
            // attempt replaces it.
            DialogUtils.hide(securityQuestionDialog.getDialog());
        }
    }

    /**
     * The menu is built once, on the first click, with a single item, so position 0 is the only
     * choice that triggers recovery.
     */
    private void showForgotMenu(View view) {
        if (forgotPasswordMenu == null) {
            List<MenuItem> arrayList = new ArrayList<>();
            arrayList.add(new MenuItem(R.string.applock_text_forgot_pass, 0, 0));
            forgotPasswordMenu = new ForgotPasswordMenu(this, view, arrayList, new MenuItemListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        AnalyticsTracker.report(1016);
                        recoverPassword();
                    }
                }
            });
        }
        forgotPasswordMenu.show();
    }

    protected void setupLockView() {
        lockView.setLockImageViewVisible(true);
        // Stored type 0 maps to view type 1 (pattern) and 1 to view type 2 (password); any other
        // stored value leaves the view's default.
        switch (LockPrefs.getLockType(this)) {
            case 0:
                lockView.setLockType(1);
                break;
            case 1:
                lockView.setLockType(2);
                break;
        }
        lockView.setPatternVisibility(LockPrefs.isPatternVisible(getApplicationContext()));
        lockView.setVibrateMode(LockPrefs.isVibrateEnabled(getApplicationContext()));
        lockView.setChangeTypeButtonVisible(false);
        lockView.setMoreBtnVisible(PropFlagConfig.getInt(getApplicationContext(), "applock_recovery.prop", "more_menu", 1) == 1);
        lockView.setShowReset(true);
        // This check sets the final more-button state: it is hidden when the stored recovery type
        // is the default one, so the forgot menu is reachable only with Google or question
        // recovery.
        if (RecoveryPrefs.getRecoveryType(getApplicationContext()).equals("recovery_type_default")) {
            lockView.setMoreBtnVisible(false);
        } else {
            lockView.setMoreBtnVisible(true);
        }
        lockView.setLockViewCallback(new LockView.LockViewCallback() {
            @Override
            public void onBackClick() {
                goBack();
            }

            @Override
            public void onLockTypeChanged() {

            }

            @Override
            public void onSkipClick() {

            }

            @Override
            public void onInputStart() {
                // Drops a pending prompt restore and turns the red error color back to white as
                // soon as the user starts a new entry.
                handler.removeMessages(1);
                lockView.setContentTextColor(getResources().getColor(R.color.color_white));
            }

            @Override
            public void onPasswordInput(String str) {
                verifyCredential(2, str);
            }

            @Override
            public void onPatternInput(int pointCount, String str) {
                verifyCredential(1, str);
            }

            @Override
            public void onMoreClick(View view) {
                showForgotMenu(view);
            }
        });
    }

    /**
     * Type 2 checks the password and type 1 the pattern; any other type leaves matched false and
     * counts as a wrong entry.
     */
    private void verifyCredential(int lockType, String input) {
        boolean matched = false;
        switch (lockType) {
            case 2:
                matched = LockPrefs.checkLockPassword(getApplicationContext(), input);
                break;
            case 1:
                matched = LockPrefs.checkLockPasswordTip(getApplicationContext(), input);
                break;
        }

        if (matched) {

            try {
                // Exceptions from the manager are swallowed so the success path below still runs.
                AppLockManager.getInstance().onUnlocked();
            } catch (Exception e) {
            }

            onPasswordSuccess(lockType, input);

            Intent intent = new Intent();
            intent.setAction("remove_app_lock");
            // Sent after onPasswordSuccess has called finish; finish only schedules the close, so
            // this line still runs.
            sendBroadcast(intent);
        } else {
            onWrongPassword();
        }
    }

    /**
     * Saves the matched input again through saveRecoveryType, so the stored lock type follows the
     * kind of entry just used, then opens the main screen.
     */
    protected void onPasswordSuccess(int lockType, String input) {
        lockView.setContentTextColor(getResources().getColor(R.color.color_white));
        saveRecoveryType(getApplicationContext(), lockType, input);
        AppLockMainActivity2.start(this);
        finish();
    }

    private void delayHandlerMessage(long delay) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Worked example: first miss gives failCount 1, the "more" message with 3 - 1 = "2", plus
     * vibration and a shake; second miss shows "1"; the third shows the other message with "0" and
     * updateLockState has already raised the LockDialog.
     */
    private void onWrongPassword() {
        int colorRed;
        lockView.clearInput();
        failCount++;
        updateLockState();
        String errorMsg;
        if (failCount == 1 || failCount == 2) {
            errorMsg = String.format(Locale.US, getString(R.string.applock_text_error_more), 3 - failCount + "");
            colorRed = Color.parseColor("#ff5151");
            lockView.vibrate();
            lockView.shake();
        } else {
            errorMsg = String.format(Locale.US, getString(R.string.applock_text_set_password_two_error), 3 - failCount + "");
            colorRed = Color.parseColor("#ff5151");
        }

        // The error text is red and reverts to the prompt after 1000 ms through handler message 1.
        lockView.showContentText(errorMsg, 0L, false);
        lockView.setContentTextColor(colorRed);
        delayHandlerMessage(1000L);
    }

    /**
     * Blocks input with the LockDialog while either the outside lockout or the local count
     * applies; otherwise re-enables input and shows the lock image.
     */
    private void updateLockState() {
        if (ActivityStateChecker.isLockedOut(this) || failCount >= 3) {
            // Built only when the field is null, which dismissLockDialog restores on stop, retry
            // and destroy.
            if (lockDialog == null) {
                lockDialog = new LockDialog(this, R.style.dialog);
                lockDialog.setCallback(new LockDialog.LockDialogCallback() {
                    @Override
                    public void onRetry() {
                        // Retry clears the local count, but an outside lockout would raise the
                        // dialog again on the next updateLockState.
                        failCount = 0;
                        lockView.setLockImageViewVisible(true);
                        lockView.enableInput();
                        dismissLockDialog();
                    }

                    @Override
                    public void onExit() {
                        goBack();
                    }
                });
            }
            if (!lockDialog.isShowing()) {
                DialogUtils.hide(lockDialog);
                lockDialog.showDialog();
            }
            lockView.setLockImageViewVisible(false);
            return;
        }
        lockView.setLockImageViewVisible(true);
        lockView.enableInput();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Uses the default back handling, which closes this screen; the returned value is always false
     * here.
     */
    protected boolean goBack() {
        super.onBackPressed();
        return false;
    }

    /**
     * Google recovery reopens setup with source 3 only after authentication succeeds; any other
     * recovery type, including the default, does nothing.
     */
    private void recoverPassword() {
        switch (RecoveryPrefs.getRecoveryType(getApplicationContext())) {
            case "recovery_type_google":
                GoogleRecoveryHelper.authenticate(this, new GoogleRecoveryHelper.GoogleRecoveryCallback() {
                    @Override
                    public void onAuthFailed() {
                        AnalyticsTracker.report(1056);
                        ToastUtils.show(Toast.makeText(AppLockPasswordActivity.this, getString(R.string.applock_gp_error_auth), Toast.LENGTH_SHORT));
                    }

                    @Override
                    public void onAuthSuccess() {
                        AnalyticsTracker.report(1055);
                        AppLockPasswordInitActivity.startForResult(AppLockPasswordActivity.this, -1, 3);
                        finish();
                    }
                });
                return;
            case "recovery_type_question":
                setupSecurityQuestionDialog();
                ResetDialogHelper.showForgotPasswordDialog(this, securityQuestionDialog);
                return;
            default:
                return;
        }
    }

    private void setupSecurityQuestionDialog() {
        // A new callback is made on every recovery; onInit fills the title, the stored question
        // and the button labels, with the error line hidden.
        securityQuestionDialog = new SecurityQuestionDialog.SecurityQuestionCallback(this) {
            @Override
            public void onCancel(SecurityQuestionDialog securityQuestionDialog) {
                DialogUtils.dismiss(securityQuestionDialog);
            }

            @Override
            public void onInit() {
                setTitleText(AppLockPasswordActivity.this.getString(R.string.security_dialog_title));
                setMessageText(RecoveryPrefs.getRecoveryQuestion(AppLockPasswordActivity.this.getApplicationContext()));
                setPositiveButtonText(AppLockPasswordActivity.this.getString(R.string.applock_permission_guide_continue_text));
                setNegativeButtonText(AppLockPasswordActivity.this.getString(R.string.applock_gp_reset_dialog_cancel));
                setErrorVisible(false);
            }

            @Override
            public void onConfirm(SecurityQuestionDialog securityQuestionDialog, String str) {
                // A correct answer hides the soft keyboard, dismisses the dialog and only then
                // resets; an empty or wrong answer shows its own error and clears the field,
                // keeping the dialog open.
                if (ResetDialogHelper.checkRecoveryAnswer(AppLockPasswordActivity.this.getApplicationContext(), str)) {
                    ResetDialogHelper.updateSoftInput(AppLockPasswordActivity.this.getApplicationContext(), securityQuestionDialog, false);
                    dismissDialog(new SecurityQuestionDialog.SecurityQuestionCallback.SecurityQuestionDismissCallback() {
                        @Override
                        public void onDismissed() {
                            securityCallback.onResetConfirmed();
                        }
                    }, true);
                } else if (TextUtils.isEmpty(str)) {
                    setErrorVisible(true);
                    setErrorText(AppLockPasswordActivity.this.getString(R.string.security_answer_empty), true);
                    clearInput();
                    securityCallback.onResetCancelled();
                } else {
                    setErrorVisible(true);
                    setErrorText(AppLockPasswordActivity.this.getString(R.string.applock_security_answer_wrong), true);
                    clearInput();
                    securityCallback.onResetCancelled();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops a delayed restoreContentText from running after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        GoogleRecoveryHelper.release(this);
        if (lockDialog != null) {
            lockDialog.release();
        }
        dismissLockDialog();
        super.onDestroy();
    }

    /**
     * Nulling the field is what lets updateLockState create a new dialog later.
     */
    private void dismissLockDialog() {
        if (lockDialog != null) {
            DialogUtils.dismiss(lockDialog);
            lockDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLockState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground forgives earlier misses, so the three-strike limit applies within
        // one visible stay.
        failCount = 0;
    }

    @Override
    public int getEndColorRes() {
        return R.color.color_grey_tran;
    }

    @Override
    public int getStartColorRes() {
        return R.color.color_white_tran;
    }

    @Override
    public int getTransitionBackgroundColor() {
        return -1;
    }
}
