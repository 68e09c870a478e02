// Stand-in for the Play games sample's GameHelper (not in the tree, served by no registry): signs
// in over the stand-in GoogleApiClient, which always connects; sign-in results reach the listener
// on the main looper. The client is connected while the activity is started. As Play games services
// do, it needs the game's app id (PlayConsole) in the manifest's APP_ID meta-data.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayConsole;

public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private static boolean sSignInCancelled;

	private boolean mConnectOnStart = true;
	private GameHelperListener mListener;
	private GoogleApiClient mApiClient;

	/**
	 * The client set is not used by the stand-in: there is one client for games. A missing or
	 * unknown app id throws IllegalStateException.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
		String appId = null;
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			appId = metaData == null ? null : metaData.getString("com.google.android.gms.games.APP_ID");
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (!PlayConsole.APP_ID.equals(appId))
			throw new IllegalStateException("No game with the app id " + appId + " in the manifest's com.google.android.gms.games.APP_ID");
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		mApiClient = new GoogleApiClient(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				mListener.onSignInSucceeded();
			}
		});
	}

	public void onStart(Activity activity) {
		if (mConnectOnStart)
			mApiClient.connect();
	}

	public void onStop() {
		mApiClient.disconnect();
	}

	/** No sign-in screen is ever started, so there is no result to handle. */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	/** Stand-in only: while set, the player cancels the sign-in screen, and sign-in fails. */
	public static void setSignInCancelled(boolean cancelled) {
		sSignInCancelled = cancelled;
	}

	public void beginUserInitiatedSignIn() {
		if (sSignInCancelled) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.onSignInFailed();
				}
			});
		} else if (mApiClient.isConnected()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.onSignInSucceeded();
				}
			});
		} else {
			mApiClient.connect();
		}
	}

	public void signOut() {
		mApiClient.disconnect();
	}

	public boolean isSignedIn() {
		return mApiClient.isConnected();
	}
}
