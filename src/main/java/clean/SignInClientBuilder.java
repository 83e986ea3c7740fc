/*
 * Builds the sign-in client for the public sign-in Api from the options supplied when that Api is
 * added.
 */
package clean;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientBuilder extends Api.AbstractClientBuilder {
	@Override
	public final Api.Client a(Context context, Looper looper, ClientSettings clientSettings, Object options,
	                          GoogleApiClient.ConnectionCallbacks connectionCallbacks,
	                          GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
		// The cast throws ClassCastException for options of another type; null falls back to
		// SignInOptions.DEFAULT, so the client always receives an options object.
		SignInOptions opts = (SignInOptions) options;
		if (opts == null) {
			opts = SignInOptions.DEFAULT;
		}
		return new SignInClientImpl(context, looper, true, clientSettings, opts, connectionCallbacks, connectionFailedListener);
	}
}
