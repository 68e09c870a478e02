/*
 * Sends a batch of leaderboard scores and reports one overall outcome. submit asks the listener
 * for its score definitions, makes a ScoreState for each and submits it. Every state reports its
 * result to a callback shared by the whole batch: a success calls onSubmitScore with that score's
 * id, and each result then lets handleScores check the batch. Once every state has a result, the
 * batch callback receives onFailed if any send failed and onSuccess otherwise.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;

public class ScoreSender {
	public interface ScoreStateResultCallback {
		public void onResult(int id, boolean pResult);
	}

	/**
	 * One submission: mHasResult turns true when the service answers, and mHasSent records whether
	 * that answer was a success.
	 */
	public static class ScoreState {
		final ScoreStateResultCallback mScoreStateResultCallback;
		private int mScore;
		private String mMode;
		private final GoogleApiClient mGoogleApiClient;

		int mId;
		boolean mHasResult = false;
		boolean mHasSent = false;

		public ScoreState(GoogleApiClient pGoogleApiClient,
				ScoreStateResultCallback pScoreStateResultCallback) {
			mGoogleApiClient = pGoogleApiClient;
			mScoreStateResultCallback = pScoreStateResultCallback;
		}

		public void submit() {
			Games.Leaderboards
					.submitScoreImmediate(mGoogleApiClient, mMode, mScore)
					.setResultCallback(
							new ResultCallback<Leaderboards.SubmitScoreResult>() {
								@Override
								public void onResult(
										Leaderboards.SubmitScoreResult pSubmitScoreResult) {
									mHasResult = true;
									mHasSent = pSubmitScoreResult.getStatus()
											.isSuccess();
									mScoreStateResultCallback.onResult(mId,
											mHasSent);
								}
							});
		}

		public boolean hasResult() {
			return mHasResult;
		}

		public boolean hasSent() {
			return mHasSent;
		}

		public void setId(int pId) {
			mId = pId;
		}

		public int getId() {
			return mId;
		}

		public void setMode(String pMode) {
			mMode = pMode;
		}

		public String getMode() {
			return mMode;
		}

		public void setScore(int pScore) {
			mScore = pScore;
		}

		public int getScore() {
			return mScore;
		}
	}

	private final ArrayList<ScoreState> mScores;
	private final GoogleApiClient mGoogleApiClient;
	private final PlayServiceManager.PlayServiceListener mPlayServiceListener;
	private final ScoreSenderResultCallback mScoreSenderResultCallback;
	private final ScoreStateResultCallback mScoreStateResultCallback;

	public interface ScoreSenderResultCallback {
		public void onSuccess();

		public void onFailed();
	}

	public ScoreSender(GoogleApiClient pGoogleApiClient,
			PlayServiceManager.PlayServiceListener pPlayServiceListener,
			ScoreSenderResultCallback pScoreSenderResultCallback) {
		mScores = new ArrayList<ScoreState>();
		mGoogleApiClient = pGoogleApiClient;
		mPlayServiceListener = pPlayServiceListener;
		mScoreSenderResultCallback = pScoreSenderResultCallback;
		// Shared by every ScoreState in this sender, so each answer rechecks the whole batch.
		mScoreStateResultCallback = new ScoreStateResultCallback() {
			@Override
			public void onResult(int id, boolean pResult) {
				if (pResult) {
					mPlayServiceListener.onSubmitScore(id);
				}
				handleScores();
			}
		};
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void submit() {
		ArrayList<ScoreDef> scores = mPlayServiceListener.onGetScores();

		// With no scores, handleScores finds no states and calls onSuccess at once.
		if (scores.isEmpty())
			handleScores();

		for (int i = 0; i < scores.size(); ++i) {
			ScoreDef scoredef = scores.get(i);
			ScoreState score = new ScoreState(mGoogleApiClient,
					mScoreStateResultCallback);
			score.setId(scoredef.getId());
			score.setScore(scoredef.getScore());
			score.setMode(scoredef.getMode());
			// Added to the list before submitting, so the state is present when handleScores
			// checks the batch after its answer arrives.
			mScores.add(score);
			score.submit();
		}

	}

	/**
	 * Runs once per answer and returns early while any state is still waiting. Example: three
	 * scores answered true, false, true: the first two calls stop at a state that has no result
	 * yet, and the third finds all answered and the second unsent, so it calls onFailed once.
	 */
	private void handleScores() {
		int i;
		for (i = 0; i < mScores.size(); ++i) {
			ScoreState score = mScores.get(i);
			if (!score.hasResult())
				return;
		}

		for (i = 0; i < mScores.size(); ++i) {
			ScoreState score = mScores.get(i);
			if (!score.hasSent()) {
				if (null != mScoreSenderResultCallback)
					mScoreSenderResultCallback.onFailed();
				return;
			}
		}

		if (null != mScoreSenderResultCallback)
			mScoreSenderResultCallback.onSuccess();
	}

	/**
	 * Values from the listener, copied into a new ScoreState for each submission.
	 */
	public static class ScoreDef {
		private int mId;
		private String mMode;
		private int mScore;

		public void setId(int pId) {
			mId = pId;
		}

		public int getId() {
			return mId;
		}

		public void setMode(String pMode) {
			mMode = pMode;
		}

		public String getMode() {
			return mMode;
		}

		public void setScore(int pScore) {
			mScore = pScore;
		}

		public int getScore() {
			return mScore;
		}
	}
}
