/*
 * Client builder for the internal sign-in Api; each attempt to build a client throws
 * NoSuchMethodError, so that Api never yields a client.
 */
package clean;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {
	@Override
	public final Api.Client a(Context context, Looper looper, ClientSettings clientSettings, Object options,
	                          GoogleApiClient.ConnectionCallbacks connectionCallbacks,
	                          GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
		throw new NoSuchMethodError();
	}
}
