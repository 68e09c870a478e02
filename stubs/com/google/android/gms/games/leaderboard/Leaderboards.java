// Stand-in for Google Play games services' leaderboards: keeps in memory the scores submitted to
// each leaderboard id (any id is accepted) and answers on the main looper. The leaderboards screen
// is a plain Intent with the action SHOW_LEADERBOARDS_ACTION.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
	public static final String SHOW_LEADERBOARDS_ACTION = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	public static class SubmitScoreResult {
		private final Status mStatus;

		SubmitScoreResult(Status status) {
			mStatus = status;
		}

		public Status getStatus() {
			return mStatus;
		}
	}

	private final Map<String, List<Long>> mSubmitted = new LinkedHashMap<String, List<Long>>();
	private boolean mOffline;

	/** Recorded only through a connected client and while online; otherwise the answer is a failed status. */
	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		if (!client.isConnected())
			return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(Status.NOT_CONNECTED)));
		if (mOffline)
			return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(Status.NETWORK_ERROR)));
		List<Long> scores = mSubmitted.get(leaderboardId);
		if (scores == null) {
			scores = new ArrayList<Long>();
			mSubmitted.put(leaderboardId, scores);
		}
		scores.add(score);
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(Status.SUCCESS)));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(SHOW_LEADERBOARDS_ACTION);
	}

	/** Stand-in only: the scores submitted to a leaderboard, in order (empty if none). */
	public List<Long> getSubmittedScores(String leaderboardId) {
		List<Long> scores = mSubmitted.get(leaderboardId);
		return scores == null ? new ArrayList<Long>() : new ArrayList<Long>(scores);
	}

	/** Stand-in only: while offline, submissions fail as they do without a network. */
	public void setOffline(boolean offline) {
		mOffline = offline;
	}

	/** Stand-in only: forgets every submitted score and goes back online. */
	public void reset() {
		mSubmitted.clear();
		mOffline = false;
	}
}
