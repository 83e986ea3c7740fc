// Stand-in for Google Play services' API descriptor (name, client builder, client key). Sign-in
// can't be had here; see SignInClientImpl.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api<O> {
    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> clientKey;

    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    /** A connection to one service. */
    public interface Client {
    }

    /** Options handed to a client builder. */
    public interface ApiOptions {
        /** Options a caller may leave out. */
        interface Optional extends ApiOptions {
        }
    }

    /** Tells clients of one API apart. */
    public static final class ClientKey<C extends Client> {
    }

    /** Builds the client of an API (a: build). */
    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public abstract T a(Context context, Looper looper, ClientSettings clientSettings, O options,
                            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                            GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }
}
