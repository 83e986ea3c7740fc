/*
 * Client contract that adds sign-in with a callbacks object and connect to Api.Client.
 */
package clean;

import com.google.android.gms.common.api.Api;

public interface SignInClient
		extends Api.Client {
	void signIn(com.google.android.gms.signin.internal.d callbacks);

	void connect();
}
