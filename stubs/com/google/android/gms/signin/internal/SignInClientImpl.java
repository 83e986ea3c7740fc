// Stand-in for Google Play services' sign-in client. Sign-in can't be had here: connecting fails with
// SIGN_IN_REQUIRED and every sign-in reports not signed in, on the client's looper.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import clean.SignInClient;
import clean.SignInOptions;

public class SignInClientImpl implements SignInClient {
    private final Handler handler;
    private final GoogleApiClient.OnConnectionFailedListener failedListener;

    /**
     * context, requiresSignIn, settings, options and callbacks go unused, so onConnected never
     * comes; Google's client reports a made connection through callbacks.onConnected.
     */
    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, ClientSettings settings,
                            SignInOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                            GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.handler = new Handler(looper);
        this.failedListener = failedListener;
    }

    @Override
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failedListener != null) {
                    failedListener.onConnectionFailed(GoogleApiClient.SIGN_IN_REQUIRED);
                }
            }
        });
    }

    @Override
    public void signIn(final d callbacks) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onSignInComplete(false);
            }
        });
    }
}
