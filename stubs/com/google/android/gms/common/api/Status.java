// Stand-in for Google Play services' Status: a code, 0 meaning success.
package com.google.android.gms.common.api;

public class Status {
	public static final int SUCCESS = 0;
	/** Used by the stand-in when a call comes through a client that is not connected. */
	public static final int NOT_CONNECTED = 4;
	/** The service could not be reached. */
	public static final int NETWORK_ERROR = 7;
	/** An achievement id the game does not have. */
	public static final int ACHIEVEMENT_UNKNOWN = 3001;

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode == SUCCESS;
	}
}
