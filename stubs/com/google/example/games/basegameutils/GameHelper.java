// Stand-in for the Play games sample's GameHelper (not in the tree, served by no registry): signs
// in over the stand-in GoogleApiClient, which always connects; sign-in results reach the listener
// on the main looper. The client is connected while the activity is started.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private boolean mConnectOnStart = true;
	private GameHelperListener mListener;
	private GoogleApiClient mApiClient;

	/** The client set is not used by the stand-in: there is one client for games. */
	public GameHelper(Activity activity, int clientsToUse) {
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

	public void beginUserInitiatedSignIn() {
		if (mApiClient.isConnected()) {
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
