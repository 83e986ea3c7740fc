// Stand-in for Google Play services' sign-in result callback.
package com.google.android.gms.signin.internal;

public interface d {
    void onSignInComplete(boolean signedIn);
}
