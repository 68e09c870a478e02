// Stand-in for the Scoreloop SDK's terms of service: the player accepted them long ago, so the
// status is always ACCEPTED.
package com.scoreloop.client.android.core.model;

public class TermsOfService {
	public enum Status {
		ACCEPTED
	}

	public Status getStatus() {
		return Status.ACCEPTED;
	}
}
