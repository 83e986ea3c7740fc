// Stand-in for Google Play services' client connection callbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

public final class GoogleApiClient {
    private GoogleApiClient() {
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Google Play services passes a ConnectionResult here, not an int.
     */
    public interface OnConnectionFailedListener {
        /** code: why the connection failed, SIGN_IN_REQUIRED when nobody is signed in. */
        void onConnectionFailed(int code);
    }

    public static final int SIGN_IN_REQUIRED = 4;
}
