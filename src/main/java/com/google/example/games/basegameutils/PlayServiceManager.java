/*
 * Wraps a GameHelper for one activity so that achievements, leaderboards and score submission can
 * be asked for at any time. A call made while signed out sets a request flag and starts sign-in,
 * and the sign-in listener replays the flagged requests once connected. The outcome of each
 * sign-in is stored in shared preferences, which autoSignIn reads to reconnect on a later start.
 * The activity must forward onStart, onStop and onActivityResult. SignHandler, shared by every
 * registered manager, signs a new manager in when another one already is.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayServiceManager {
	/**
	 * Preferences file and key holding a single boolean, the last recorded sign-in outcome,
	 * written by savePrefs and read by autoSignIn.
	 */
	private static final String PREFS_NAME = "PLAY_SERVICE_MANAGER_PREFS";
	private static final String PREFS_KEY = "PLAY_SERVICE_MANAGER_KEY";

	public static enum PlayServiceState {
		SIGNED_IN, SIGNED_OUT
	}

	public static interface PlayServiceListener {
		public ArrayList<ScoreSender.ScoreDef> onGetScores();

		public void onSubmitScore(int id);

		public void onUpdateState(PlayServiceState pState);

		public void onError(String pMessage);
	}

	/**
	 * Texts the caller supplies for the error report and the sign-out dialog; the constructor
	 * fills every Item with an empty string, so an Item that was never set yields "".
	 */
	public static class Strings {
		public static enum Item {
			NOT_AVAILABLE, SCORE_FAILED, CONFIRM, YES, NO;
		}

		private final HashMap<String, String> mItems;

		public Strings() {
			mItems = new HashMap<String, String>();
			int n = Item.values().length;
			for (int i = 0; i < n; ++i)
				mItems.put(Item.values()[i].toString(), "");
		}

		public String get(Item pItem) {
			return mItems.get(pItem.toString());
		}

		public void set(Item pItem, String pString) {
			mItems.remove(pItem);
			mItems.put(pItem.toString(), pString);
		}
	}

	private final Activity mActivity;
	private GameHelper mGameHelper;
	private Strings mStrings;
	private PlayServiceListener mPlayServiceListener;
	private ScoreSender.ScoreSenderResultCallback mScoreSenderResultCallback;
	/**
	 * Request flags set while signed out and replayed or cleared by the sign-in listener.
	 */
	private boolean mHasRequestedAchievements;
	private boolean mHasRequestedLeaderboards;
	private boolean mHasRequestedScore;
	/**
	 * When true, the first successful sign-in sends the scores before anything else;
	 * mScoreSubmittedOnSignIn then stops later sign-ins from sending them again.
	 */
	private boolean mSubmitScoreOnSignIn;
	private boolean mScoreSubmittedOnSignIn;

	public PlayServiceManager(Activity pActivity, Strings pStrings,
			PlayServiceListener pPlayServiceListener) {
		mActivity = pActivity;
		mPlayServiceListener = pPlayServiceListener;
		mStrings = pStrings;
		mSubmitScoreOnSignIn = false;
		mScoreSubmittedOnSignIn = false;

		mGameHelper = null;
		try {
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity) != ConnectionResult.SUCCESS)
				throw new Exception("GooglePlayServices is not Available");
			mGameHelper = new GameHelper(mActivity, 15);
			mGameHelper.setConnectOnStart(false);
			mGameHelper.enableDebugLog(true);

			mGameHelper.setup(new GameHelper.GameHelperListener() {
				@Override
				public void onSignInSucceeded() {
					// The first sign-in with submit-on-sign-in enabled sends scores before
					// anything else. On success, the flag is set and this method runs again, so
					// the steps below run only after scores are sent, and later sign-ins skip
					// resubmitting. If submission fails, this method returns without handling
					// requests or saving state. A score submission the caller asked for sends the
					// scores itself and reports to the caller, so it takes the place of this one.
					if (mSubmitScoreOnSignIn && !mScoreSubmittedOnSignIn && !mHasRequestedScore) {
						submitScore(new ScoreSender.ScoreSenderResultCallback() {
							@Override
							public void onSuccess() {
								mScoreSubmittedOnSignIn = true;
								onSignInSucceeded();
							}

							@Override
							public void onFailed() {
							}
						});
						return;
					}
					// These flags are set when a call arrives while signed out. They are replayed
					// here once the user is signed in, each clearing its own.
					if (mHasRequestedAchievements) {
						openAchievements();
						mHasRequestedAchievements = false;
					}
					if (mHasRequestedLeaderboards) {
						openLeaderboards();
						mHasRequestedLeaderboards = false;
					}
					if (mHasRequestedScore) {
						submitScore(mScoreSenderResultCallback);
						mHasRequestedScore = false;
					}
					savePrefs(true);
					mPlayServiceListener.onUpdateState(getState());
				}

				@Override
				public void onSignInFailed() {
					// Requests that waited for this sign-in end here; a score request reports
					// its failure.
					if (mHasRequestedScore && mScoreSenderResultCallback != null)
						mScoreSenderResultCallback.onFailed();
					clearRequests();
					savePrefs(false);
				}
			});

		} catch (Throwable e) {
			mGameHelper = null;
		}
	}

	public void onStart() {
		if (null == mGameHelper)
			return;
		mGameHelper.onStart(mActivity);
		// Registers this manager and, if another registered manager is already signed in, starts
		// its sign-in.
		SignHandler.getInstance().handle(this);
	}

	public void onStop() {
		if (null == mGameHelper)
			return;
		mGameHelper.onStop();
		// onStart registers the manager again.
		SignHandler.getInstance().mManagers.remove(this);
	}

	public void onActivityResult(int pRequest, int pResponse, Intent pData) {
		if (null == mGameHelper)
			return;
		mGameHelper.onActivityResult(pRequest, pResponse, pData);
	}

	private void clearRequests() {
		mHasRequestedAchievements = false;
		mHasRequestedLeaderboards = false;
		mHasRequestedScore = false;
	}

	public void openAchievements() {
		if (null == mGameHelper) {
			mPlayServiceListener.onError(mStrings
					.get(Strings.Item.NOT_AVAILABLE));
			return;
		}

		if (getState() == PlayServiceState.SIGNED_IN) {
			Intent i = Games.Achievements.getAchievementsIntent(mGameHelper
					.getApiClient());

			mActivity.startActivityForResult(i, 1);
		} else {
			// Replayed by the sign-in listener; if sign-in fails the flag is cleared and the
			// request is dropped.
			mHasRequestedAchievements = true;
			signInOut(true);
		}

	}

	public void openLeaderboards() {
		if (null == mGameHelper) {
			mPlayServiceListener.onError(mStrings
					.get(Strings.Item.NOT_AVAILABLE));
			return;
		}

		if (getState() == PlayServiceState.SIGNED_IN) {
			Intent i = Games.Leaderboards
					.getAllLeaderboardsIntent(mGameHelper.getApiClient());
			mActivity.startActivityForResult(i, 1);
		} else {
			mHasRequestedLeaderboards = true;
			signInOut(true);
		}

	}

	public void submitScore(
			ScoreSender.ScoreSenderResultCallback pScoreSenderResultCallback) {
		if (null == mGameHelper) {
			mPlayServiceListener.onError(mStrings
					.get(Strings.Item.NOT_AVAILABLE));
			return;
		}

		// Kept in the field before the branch because a deferred request is sent, or reported as
		// failed, later from the sign-in listener using this stored callback.
		mScoreSenderResultCallback = pScoreSenderResultCallback;
		if (getState() == PlayServiceState.SIGNED_IN) {
			ScoreSender scoreSender = new ScoreSender(
					mGameHelper.getApiClient(), mPlayServiceListener,
					mScoreSenderResultCallback);
			scoreSender.submit();
		} else {
			// A second call before sign-in completes replaces the stored callback, so only the
			// latest caller hears the result.
			mHasRequestedScore = true;
			signInOut(true);
		}
	}

	/**
	 * commit writes synchronously, so the value is stored before the state change is announced to
	 * the listener.
	 */
	private void savePrefs(boolean pSigned) {
		SharedPreferences pref = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(PREFS_KEY, pSigned);
		editor.commit();
	}

	/**
	 * Reconnects only when the last recorded outcome was a sign-in; with no stored value the
	 * default false means nothing happens until the user signs in.
	 */
	public void autoSignIn() {
		if (null == mGameHelper)
			return;

		if (getState() == PlayServiceState.SIGNED_IN)
			return;

		SharedPreferences pref = mActivity.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		boolean signedIn = pref.getBoolean(PREFS_KEY, false);
		if (signedIn)
			signInOut(false);
	}

	public void signInOut() {
		signInOut(false);
	}

	/**
	 * Toggles: when signed out it begins a user-initiated sign-in, and otherwise it asks for
	 * confirmation before signing out. Exceptions from either path are ignored.
	 */
	private void signInOut(boolean pHasRequest) {
		if (null == mGameHelper) {
			mPlayServiceListener.onError(mStrings
					.get(Strings.Item.NOT_AVAILABLE));
			return;
		}

		try {
			if (getState() == PlayServiceState.SIGNED_OUT) {
				mGameHelper.beginUserInitiatedSignIn();
			} else {
				signOut();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only the positive button signs out, records false and notifies the listener; the negative
	 * button leaves the session as it is.
	 */
	private void signOut() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					mGameHelper.signOut();
					savePrefs(false);
					mPlayServiceListener.onUpdateState(getState());
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(mStrings.get(Strings.Item.CONFIRM))
				.setPositiveButton(mStrings.get(Strings.Item.YES),
						dialogClickListener)
				.setNegativeButton(mStrings.get(Strings.Item.NO),
						dialogClickListener).show();
	}

	public void setSubmitScoreOnSignIn(boolean pEnabled) {
		mSubmitScoreOnSignIn = pEnabled;
	}

	public GameHelper getGameHelper() {
		return mGameHelper;
	}

	/**
	 * A missing helper counts as signed out, so every caller sees SIGNED_OUT when services are
	 * unavailable.
	 */
	public PlayServiceState getState() {
		return null == mGameHelper ? PlayServiceState.SIGNED_OUT
				: mGameHelper.isSignedIn() ? PlayServiceState.SIGNED_IN
						: PlayServiceState.SIGNED_OUT;
	}

	// Signs a manager in when another registered manager is already signed in.
	private static class SignHandler {
		/**
		 * Created on first use and shared by all managers in the process; onStop removes a manager
		 * from its list and onStart adds it back.
		 */
		private static SignHandler sInstance = null;

		public static SignHandler getInstance() {
			if (null == sInstance) {
				sInstance = new SignHandler();
			}
			return sInstance;
		}

		private ArrayList<PlayServiceManager> mManagers = new ArrayList<PlayServiceManager>();

		public SignHandler() {
		}

		/**
		 * A manager that is already signed in is not registered. The caller itself is in the list
		 * but never matches, being signed out, so only another signed-in manager starts the
		 * sign-in.
		 */
		public void handle(PlayServiceManager pPlayServiceManager) {
			if (pPlayServiceManager.getState() == PlayServiceState.SIGNED_IN)
				return;
			if (!mManagers.contains(pPlayServiceManager))
				mManagers.add(pPlayServiceManager);
			for (int i = 0; i < mManagers.size(); ++i) {
				try {
					if (mManagers.get(i).getState() == PlayServiceState.SIGNED_IN) {
						pPlayServiceManager.signInOut();
						return;
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
