// Stand-in for the Scoreloop SDK's leaderboard search lists: all-time global, the last 24 hours,
// and the user's country (every player of the in-memory server is in the device's country, so it
// holds everyone). Shown in lists by its name.
package com.scoreloop.client.android.core.model;

public class SearchList {
	static final int GLOBAL = 0;
	static final int TWENTY_FOUR_HOURS = 1;
	static final int COUNTRY = 2;

	final int mKind;
	private String mName;

	private SearchList(int kind, String name) {
		mKind = kind;
		mName = name;
	}

	public static SearchList getGlobalScoreSearchList() {
		return new SearchList(GLOBAL, "Global");
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return new SearchList(TWENTY_FOUR_HOURS, "24 hours");
	}

	public static SearchList getUserCountryLocationScoreSearchList() {
		return new SearchList(COUNTRY, "Country");
	}

	public void setName(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
