// Stand-in for the Scoreloop SDK's award: only its identifier.
package com.scoreloop.client.android.core.model;

public class Award {
	private final String mIdentifier;

	Award(String identifier) {
		mIdentifier = identifier;
	}

	public String getIdentifier() {
		return mIdentifier;
	}
}
