/*
 * Overrides the password screen's two exits: a right password just closes the screen, while going
 * back ends the lock session and opens the home screen.
 */
package com.syvidor.applock.activity;

import android.content.Intent;

import com.syvidor.applock.AppLockSessionManager;

/**
 * The lock screen AppLockManager brings up over a locked app (its package in EXTRA_TO): the
 * right pattern or PIN closes it and lets the app through; backing out goes to the home screen.
 */
public class AppLockScreenActivity extends AppLockPasswordActivity {

    @Override
    protected void onPasswordSuccess(int lockType, String input) {
        finish();
    }

    @Override
    protected boolean goBack() {
        // The session is cleared without setting a let-through, so the locked app stays locked the
        // next time it comes to the front.
        AppLockSessionManager.getInstance(this).endSession();
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
        return true;
    }
}
