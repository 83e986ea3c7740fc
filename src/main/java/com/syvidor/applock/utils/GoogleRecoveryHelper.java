/*
 * Starts a sign-in for a screen and keeps its callback in a weak map until the result arrives.
 * finish removes the callback and calls it once. Success is reported only when the sign-in
 * succeeded and an account was saved earlier with saveAccount. release drops the callback of a
 * screen that is going, so a late result finds nothing and is ignored.
 */
package com.syvidor.applock.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.signin.internal.d;

import java.util.Map;
import java.util.WeakHashMap;

import clean.SignInClient;
import clean.SignInConstants;
import clean.SpHelper;

/**
 * Password recovery through the Google account saved at setup: the user signs in again with
 * Google and the reset may go on when that succeeds. Sign-in goes through Play services' sign-in
 * client (a stand-in here, which reports not signed in).
 */
public class GoogleRecoveryHelper {

    private static final String KEY_ACCOUNT = "key_recovery_google_account";
    /**
     * Weak keys let a closed Activity be collected even if its sign-in never completes.
     */
    private static final Map<Activity, GoogleRecoveryCallback> pending = new WeakHashMap<>();

    public static void saveAccount(Context context, String account) {
        SpHelper.putString(context, KEY_ACCOUNT, account);
    }

    public static void authenticate(final Activity activity, GoogleRecoveryCallback callback) {
        // A second authenticate for the same activity replaces the earlier callback, so only the
        // latest one is answered.
        pending.put(activity, callback);
        SignInClient client = SignInConstants.clientBuilder.a(activity, Looper.getMainLooper(),
                null, null, null, null);
        client.signIn(new d() {
            @Override
            public void onSignInComplete(boolean signedIn) {
                finish(activity, signedIn && SpHelper.getString(activity, KEY_ACCOUNT, null) != null);
            }
        });
    }

    private static void finish(Activity activity, boolean success) {
        GoogleRecoveryCallback callback = pending.remove(activity);
        // Null when the screen was released or the result was already reported, so each
        // authenticate is answered at most once.
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onAuthSuccess();
        } else {
            callback.onAuthFailed();
        }
    }

    /** The screen is going: its pending answer is dropped. */
    public static void release(Activity activity) {
        pending.remove(activity);
    }

    public interface GoogleRecoveryCallback {
        void onAuthFailed();

        void onAuthSuccess();
    }
}
