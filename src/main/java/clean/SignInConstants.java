/*
 * Declares the public sign-in Api and an internal one, each pairing a name, its own client key and
 * a client builder; the internal one's builder throws whenever it is asked to build.
 */
package clean;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.SignInClientImpl;

public final class SignInConstants {
	private static final Api.ClientKey<SignInClientImpl> clientKey = new Api.ClientKey<>();
	private static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();
	public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
	private static final Api.AbstractClientBuilder<SignInClientImpl, Object> internalClientBuilder = new UnsupportedClientBuilder();
	private static final Scope profileScope = new Scope("profile");
	private static final Scope emailScope = new Scope("email");
	public static final Api<SignInOptions> api;
	private static final Api<Object> internalApi;

	static {
		// Static fields initialise in textual order before this block runs, so the builders and
		// keys already exist when the Api objects are made.
		api = new Api<>("SignIn.API", clientBuilder, clientKey);
		internalApi = new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
	}
}
