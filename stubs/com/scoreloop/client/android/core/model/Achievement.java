// Stand-in for the Scoreloop SDK's achievement: an award and whether it is achieved.
package com.scoreloop.client.android.core.model;

public class Achievement {
	private final Award mAward;
	private boolean mAchieved;

	Achievement(Award award, boolean achieved) {
		mAward = award;
		mAchieved = achieved;
	}

	public Award getAward() {
		return mAward;
	}

	public boolean isAchieved() {
		return mAchieved;
	}

	/** Marks it achieved here; AchievementController.submitAchievement sends it to the server. */
	public void setAchieved() {
		mAchieved = true;
	}
}
