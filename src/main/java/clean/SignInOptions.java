/*
 * Immutable holder of sign-in options, passed to SignInClientBuilder as the Api's options; as
 * Api.ApiOptions.Optional it lets the Api be added with or without options, and DEFAULT stands in
 * when none are given.
 */
package clean;

import com.google.android.gms.common.api.Api;

public final class SignInOptions implements
		Api.ApiOptions.Optional {
	private final boolean forceConsent;
	private final boolean offlineAccess;
	private final String serverClientId;
	private final boolean idTokenRequested;
	private final boolean requestEmail;
	private final String accountName;
	private final Long expirationTime;
	private final Long creationTime;
	/**
	 * Shared instance, assigned once in the static block below, that SignInClientBuilder uses
	 * whenever the options are null.
	 */
	public static final SignInOptions DEFAULT;

	static {
		new Builder();
		DEFAULT = new SignInOptions(false, false, null, false, null, false, null, null);
	}

	private SignInOptions(boolean forceConsent, boolean offlineAccess,
	                      String serverClientId, boolean idTokenRequested, String accountName,
	                      boolean requestEmail, Long expirationTime, Long creationTime) {
		this.forceConsent = false;
		this.offlineAccess = false;
		this.serverClientId = null;
		this.idTokenRequested = false;
		this.requestEmail = false;
		this.accountName = null;
		this.expirationTime = null;
		this.creationTime = null;
	}

	/**
	 * Plain getters over final fields, so the values cannot change after construction.
	 */
	public final boolean getForceConsent() { return forceConsent; }
	public final boolean getOfflineAccess() { return offlineAccess; }
	public final String getServerClientId() { return serverClientId; }
	public final boolean getIdTokenRequested() { return idTokenRequested; }
	public final String getAccountName() { return accountName; }
	public final boolean getRequestEmail() { return requestEmail; }
	public final Long getExpirationTime() { return expirationTime; }
	public final Long getCreationTime() { return creationTime; }

	public static final class Builder {
	}
}
