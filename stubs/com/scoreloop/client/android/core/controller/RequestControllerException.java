// Stand-in for the Scoreloop SDK's request failure with details: the details are bits of a mask
// (as the in-memory server sets them, see model.Server.validate).
package com.scoreloop.client.android.core.controller;

public class RequestControllerException extends Exception {
	private final int mDetails;

	RequestControllerException(int details) {
		super("Request failed (details " + details + ")");
		mDetails = details;
	}

	public boolean hasDetail(int detail) {
		return (mDetails & detail) != 0;
	}
}
