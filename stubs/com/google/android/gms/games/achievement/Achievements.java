// Stand-in for Google Play games services' achievements: knows the game's achievements from
// PlayConsole, keeps in memory what the app sends (unlocks and steps; an id the game does not have
// answers ACHIEVEMENT_UNKNOWN), load() returns them all, and every call answers on the main looper. The achievements screen is a plain Intent with the action
// SHOW_ACHIEVEMENTS_ACTION.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayConsole;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Achievements {
	public static final String SHOW_ACHIEVEMENTS_ACTION = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static class LoadAchievementsResult {
		private final Status mStatus;
		private final AchievementBuffer mAchievements;

		LoadAchievementsResult(Status status, AchievementBuffer achievements) {
			mStatus = status;
			mAchievements = achievements;
		}

		public Status getStatus() {
			return mStatus;
		}

		public AchievementBuffer getAchievements() {
			return mAchievements;
		}
	}

	public static class UpdateAchievementResult {
		private final Status mStatus;

		UpdateAchievementResult(Status status) {
			mStatus = status;
		}

		public Status getStatus() {
			return mStatus;
		}
	}

	private final Map<String, Achievement> mAchievements = new LinkedHashMap<String, Achievement>();

	public Achievements() {
		reset();
	}

	/** A snapshot of every achievement the game has, in the order they were defined. */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		List<Achievement> list = new ArrayList<Achievement>();
		if (!client.isConnected())
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(Status.NOT_CONNECTED), new AchievementBuffer(list)));
		for (Achievement achievement : mAchievements.values())
			list.add(achievement.copy());
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(Status.SUCCESS), new AchievementBuffer(list)));
	}

	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
		if (!client.isConnected())
			return answer(Status.NOT_CONNECTED);
		Achievement achievement = mAchievements.get(id);
		if (achievement == null)
			return answer(Status.ACHIEVEMENT_UNKNOWN);
		achievement.mState = Achievement.STATE_UNLOCKED;
		if (achievement.mTotalSteps > 0)
			achievement.mCurrentSteps = achievement.mTotalSteps;
		return answer(Status.SUCCESS);
	}

	/** Steps never go down; reaching a known total unlocks the achievement. */
	public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
		if (!client.isConnected())
			return answer(Status.NOT_CONNECTED);
		Achievement achievement = mAchievements.get(id);
		if (achievement == null)
			return answer(Status.ACHIEVEMENT_UNKNOWN);
		achievement.mCurrentSteps = Math.max(achievement.mCurrentSteps, numSteps);
		if (achievement.mTotalSteps > 0 && achievement.mCurrentSteps >= achievement.mTotalSteps) {
			achievement.mCurrentSteps = achievement.mTotalSteps;
			achievement.mState = Achievement.STATE_UNLOCKED;
		}
		return answer(Status.SUCCESS);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(SHOW_ACHIEVEMENTS_ACTION);
	}

	/**
	 * Stand-in only: declares an achievement the service knows before the app sends anything, as
	 * the game's setup on the server would; totalSteps 0 makes a standard one, more an incremental
	 * one.
	 */
	public void define(String id, int totalSteps) {
		Achievement achievement = new Achievement(id, totalSteps > 0 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD);
		achievement.mTotalSteps = totalSteps;
		mAchievements.put(id, achievement);
	}

	/** Stand-in only: back to the game's achievements as PlayConsole sets them up, none unlocked. */
	public void reset() {
		mAchievements.clear();
		for (Object[] achievement : PlayConsole.ACHIEVEMENTS)
			define((String) achievement[0], (Integer) achievement[1]);
	}

	private static PendingResult<UpdateAchievementResult> answer(int statusCode) {
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(new Status(statusCode)));
	}
}
