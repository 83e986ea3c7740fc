// Stand-in for Google Play services' per-client settings (the account a client acts for).
package com.google.android.gms.common.internal;

public final class ClientSettings {
    private final String accountName;

    public ClientSettings(String accountName) {
        this.accountName = accountName;
    }
}
