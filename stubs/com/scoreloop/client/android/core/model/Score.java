// Stand-in for the Scoreloop SDK's score: a result in a mode. The user and the rank are set by the
// in-memory server (the user when it is submitted, the rank in a loaded range).
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double mResult;
	private Integer mMode = 0;
	User mUser;
	Integer mRank;
	long mTime;

	public Score(Double result, Map<String, Object> context) {
		mResult = result;
	}

	public Double getResult() {
		return mResult;
	}

	public Integer getMode() {
		return mMode;
	}

	public void setMode(Integer mode) {
		mMode = mode;
	}

	public User getUser() {
		return mUser;
	}

	public Integer getRank() {
		return mRank;
	}
}
