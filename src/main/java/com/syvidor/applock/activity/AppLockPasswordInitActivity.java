/*
 * Lets the user set a new pattern or password by entering it twice, saves it on a match, and then
 * finishes according to the source type. Source 3 (reset after recovery) marks the intro done and
 * opens the main screen; 1 and 2 return RESULT_OK; any other value completes first-time setup by
 * choosing a recovery email. setupStep tracks progress (11 waiting for confirmation, 12 saved, 13
 * after a reset) and firstInput holds the first entry; both are reset on a mismatch, and a lock
 * type change clears firstInput. finishSetup stores a Google recovery account when given an email,
 * marks login set and the intro done, and opens AppLockMainActivity2.
 */
package com.syvidor.applock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import clean.EmailInputDialog;
import clean.AnalyticsTracker;

import com.zenlenix.ui.activity.BaseTransitionActivity;
import com.zenlenix.utils.ToastCompat;
import com.syvidor.applock.AppLockSessionManager;
import com.syvidor.applock.R;
import clean.SpHelper;
import com.syvidor.applock.utils.GoogleRecoveryHelper;
import com.syvidor.applock.utils.RecoveryPrefs;
import com.syvidor.applock.widget.LockView;

public class AppLockPasswordInitActivity extends BaseTransitionActivity {

    /**
     * Defaults to 0 when absent, which selects the first-time setup ending in onPasswordEntered.
     */
    private static final String EXTRA_SOURCE = "key_source";
    private LockView lockView;
    private int setupStep;
    private String firstInput;
    private ToastCompat toast;
    private int sourceType;
    private AccountManager accountManager;
    private String recoveryEmail;
    /**
     * A valid email is kept in recoveryEmail but setup finishes only when confirmed is true; an
     * invalid one shows an error toast and leaves the earlier value in place.
     */
    EmailInputDialog.EmailInputCallback emailCallback = new EmailInputDialog.EmailInputCallback() {
        @Override
        public void onEmailInput(String str, boolean confirmed) {
            if (isValidEmail(str)) {
                recoveryEmail = str;
                if (confirmed) {
                    AnalyticsTracker.report(1050);
                    AnalyticsTracker.report(1069);
                    finishSetup(recoveryEmail);
                }
                return;
            }
            showToast(getApplicationContext(), getString(R.string.applock_gp_reset_email_error), Toast.LENGTH_SHORT);
        }

        @Override
        public void onSkip(boolean confirmed) {
            if (confirmed) {
                AnalyticsTracker.report(1050);
                AnalyticsTracker.report(1069);
                // Skipping passes an empty email, so finishSetup saves no Google recovery type.
                finishSetup("");
            }
        }
    };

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
     * No lock_type extra is set here, so the screen shows the button for switching between pattern
     * and password.
     */
    public static void start(Context context, int type) {
        if (context != null) {
            Intent intent = new Intent(context, AppLockPasswordInitActivity.class);
            intent.setFlags(268435456);
            intent.putExtra(EXTRA_SOURCE, type);
            context.startActivity(intent);
        }
    }

    public static void startWithView(Activity activity, int type, View view) {
        if (activity != null) {
            Intent intent = new Intent(activity, AppLockPasswordInitActivity.class);
            intent.setFlags(268435456);
            intent.putExtra(EXTRA_SOURCE, type);
            BaseTransitionActivity.startWithTransition(activity, intent, view);
        }
    }

    /**
     * Sets no launch flags and uses request code 100; lockType -1 leaves the user free to choose a
     * type.
     */
    public static void startForResult(Activity activity, int lockType, int type) {
        Intent intent = new Intent(activity, AppLockPasswordInitActivity.class);
        intent.putExtra("lock_type", lockType);
        intent.putExtra(EXTRA_SOURCE, type);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Uses source 1, which returns RESULT_OK to the caller after a successful setup.
     */
    public static void startForResultDefault(Activity activity, int lockType) {
        startForResult(activity, lockType, 1);
    }

    /**
     * Returns false for a null context or when finishSetup has never stored the flag.
     */
    public static boolean isLoginSet(Context context) {
        if (context == null) {
            return false;
        }
        return SpHelper.getBoolean(context, "sp_key_applock_login", false);
    }

    public static void markLoginSet(Context context) {
        if (context != null) {
            SpHelper.putBoolean(context, "sp_key_applock_login", true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.report(1032);
        lockView = new LockView(this);
        setContentView(lockView);
        setThemeColor(getResources().getColor(R.color.color_main));
        setupLockView();
    }

    @Override
    public int getTransitionViewId() {
        getWindow();
        return android.R.id.content;
    }

    private void setupLockView() {
        Intent intent = getIntent();
        sourceType = intent.getIntExtra(EXTRA_SOURCE, 0);
        // A positive lock_type fixes the view to that type and hides the switch button; the
        // default -1 lets the user switch.
        int type = intent.getIntExtra("lock_type", -1);
        if (type > 0) {
            lockView.setLockType(type);
            lockView.setChangeTypeButtonVisible(false);
        } else {
            lockView.setChangeTypeButtonVisible(true);
        }
        lockView.setInitMode(true);
        lockView.setPatternVisibility(true);
        lockView.setVibrateMode(false);
        // The lock image shows only for sources 1 to 3, not for first-time setup.
        lockView.setLockImageViewVisible(sourceType > 0);
        // Source 0 or any unknown value keeps the view's default title.
        switch (sourceType) {
            case 1:
                lockView.setActionBarTitleText(getString(R.string.reset_password_actionbar_text));
                break;
            case 2:
            case 3:
                lockView.setActionBarTitleText(getString(R.string.applock_forget_password));
                break;
        }
        lockView.setContentTextResId(R.string.applock_lockview_please_set_password);
        lockView.setMoreBtnVisible(false);
        lockView.setLockViewCallback(new LockView.LockViewCallback() {
            @Override
            public void onBackClick() {
                goBack();
            }

            @Override
            public void onLockTypeChanged() {
                // Clearing the first entry stops a pattern from being compared with a password
                // after a switch.
                firstInput = null;
            }

            @Override
            public void onSkipClick() {
                // recoveryEmail may still be null or empty here, in which case no Google recovery
                // type is saved.
                finishSetup(recoveryEmail);
            }

            @Override
            public void onInputStart() {
                handler.removeMessages(1);
            }

            @Override
            public void onPasswordInput(String str) {
                onPasswordEntered(2, str);
            }

            @Override
            public void onPatternInput(int pointCount, String str) {
                // Patterns under 4 points are rejected. During confirmation (step 11) the mismatch
                // text is shown, otherwise the four-point hint; resetInput then discards
                // firstInput, so the user starts again from the first entry.
                if (pointCount < 4) {
                    if (setupStep == 11) {
                        lockView.showContentTextRes(R.string.lockview_pattern_error, 0L, true);
                    } else {
                        lockView.showContentTextRes(R.string.applock_text_set_pattern_four_point, 0L, true);
                    }
                    resetInput();
                    return;
                }
                onPasswordEntered(1, str);
            }

            @Override
            public void onMoreClick(View view) {

            }
        });
    }


    /**
     * An empty firstInput means this is the first entry; otherwise the input is compared with it
     * exactly, and a mismatch resets to the first entry.
     */
    private void onPasswordEntered(int lockType, String input) {
        if (TextUtils.isEmpty(firstInput)) {
            setupStep = 11;
            firstInput = input;
            if (lockType == 1) {
                lockView.showContentTextRes(R.string.lockview_set_pattern_again, 0L, true);
            } else {
                lockView.showContentTextRes(R.string.applock_text_set_password_input_again, 0L, true);
            }
            delayHandlerMessage(500L);
            AnalyticsTracker.report(1067);
        } else if (firstInput.equals(input)) {
            setupStep = 12;
            AnalyticsTracker.report(1068);
            // Stores the credential and lock type through the unlock screen's helper, which maps 1
            // to pattern and 2 to password.
            AppLockPasswordActivity.saveRecoveryType(getApplicationContext(), lockType, firstInput);
            if (sourceType == 3) {
                AppLockIntroActivity.setEntryDone(this, true);
                AnalyticsTracker.report(1063);
                AppLockMainActivity2.start(this);
                showToast(getApplicationContext(), getString(R.string.reset_password_setup_done), Toast.LENGTH_SHORT);
                finish();
            } else if (sourceType == 1 || sourceType == 2) {
                setResult(RESULT_OK);
                showToast(getApplicationContext(), getString(R.string.reset_password_setup_done), Toast.LENGTH_SHORT);
                finish();
            } else {
                showToast(getApplicationContext(), getString(R.string.init_password_setup_done), Toast.LENGTH_SHORT);
                // With no valid email from the dialog, the first Google account on the device is
                // used; with no accounts, setup finishes with an empty email and no Google
                // recovery.
                if (TextUtils.isEmpty(recoveryEmail) || !isValidEmail(recoveryEmail)) {
                    accountManager = AccountManager.get(this);
                    Account[] accounts = accountManager.getAccountsByType("com.google");
                    if (accounts.length > 0) {
                        AnalyticsTracker.report(1049);
                        AnalyticsTracker.report(1069);
                        finishSetup(accounts[0].name);
                        return;
                    }
                    finishSetup("");
                    return;
                }
                AnalyticsTracker.report(1050);
                AnalyticsTracker.report(1069);
                finishSetup(recoveryEmail);
            }
        } else {
            resetInput();
            if (lockType == 1) {
                lockView.showContentTextRes(R.string.lockview_pattern_error, 0L, true);
            } else {
                lockView.showContentTextRes(R.string.applock_text_set_password_two_error, 0L, true);
            }
        }
    }

    /**
     * An empty or null email skips the recovery save; login, the intro flag and the move to the
     * main screen happen in every case.
     */
    private void finishSetup(String email) {
        if (!TextUtils.isEmpty(email)) {
            GoogleRecoveryHelper.saveAccount(getApplicationContext(), email);
            RecoveryPrefs.saveRecoveryType(getApplicationContext(), "recovery_type_google");
        }
        markLoginSet(this);
        AppLockIntroActivity.setEntryDone(this, true);
        AppLockMainActivity2.start(this);
        finish();
    }

    private boolean isValidEmail(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        if (input.length() > 128) {
            return false;
        }
        // Exactly one "@" is required; "a@" splits to one piece because trailing empty strings are
        // dropped, so it fails.
        String[] split = input.split("@");
        if (split == null || split.length != 2) {
            return false;
        }
        int indexOf = split[1].lastIndexOf(".");
        // The domain needs a dot that is not first and has at least two characters after it:
        // "host.c" has the dot at 4 with 6 - 2 = 4, so it fails.
        if (indexOf <= 0 || indexOf >= split[1].length() - 2) {
            return false;
        }
        for (int i = 0; i < split[0].length(); i++) {
            char charAt = split[0].charAt(i);
            // The part before "@" may hold only letters, digits, '.', '_' and '-'.
            if (!Character.isDigit(charAt) && !Character.isAlphabetic(charAt) && charAt != '.' && charAt != '_' && charAt != '-') {
                return false;
            }
        }
        return true;
    }

    /**
     * One toast object is reused so a new message replaces the old one; the duration given on the
     * first call is kept for later ones.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = new ToastCompat(context, duration);
        }
        toast.show(text);
    }

    private void delayHandlerMessage(long delay) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Returns to the first-entry state and brings the prompt back after 500 ms.
     */
    private void resetInput() {
        firstInput = null;
        setupStep = 13;
        lockView.clearInput();
        delayHandlerMessage(500L);
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    /**
     * For source 3 the app-lock session is ended before the default back handling closes the
     * screen.
     */
    private void goBack() {
        if (sourceType == 3) {
            AppLockSessionManager.getInstance(getApplication()).endSession();
        }
        super.onBackPressed();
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
