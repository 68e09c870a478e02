// Stand-in for Google Play games services' Achievement: one entry as the achievements service
// reports it.
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String mAchievementId;
	int mType;
	/**
	 * Every achievement starts revealed. The stub has no STATE_HIDDEN, unlike Play games services'
	 * Achievement.
	 */
	int mState = STATE_REVEALED;
	int mCurrentSteps;
	/** 0 for a standard achievement. */
	int mTotalSteps;

	Achievement(String achievementId, int type) {
		mAchievementId = achievementId;
		mType = type;
	}

	Achievement copy() {
		Achievement copy = new Achievement(mAchievementId, mType);
		copy.mState = mState;
		copy.mCurrentSteps = mCurrentSteps;
		copy.mTotalSteps = mTotalSteps;
		return copy;
	}

	public String getAchievementId() {
		return mAchievementId;
	}

	public int getType() {
		return mType;
	}

	public int getState() {
		return mState;
	}

	public int getCurrentSteps() {
		return mCurrentSteps;
	}

	public int getTotalSteps() {
		return mTotalSteps;
	}
}
