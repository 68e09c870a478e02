// Stand-in for the Facebook SDK 3.x Session: no login, no server. openActiveSession makes a new
// active session that goes OPENING, then OPENED; asked permissions are granted
// (OPENED_TOKEN_UPDATED). The session keeps the callback it was opened with and tells it of every
// state change until it is removed. Every status callback runs on the main looper.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> mPermissions;
		private StatusCallback mCallback;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			mPermissions = Arrays.asList(permissions);
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	private static Session sActiveSession;

	private SessionState mState = SessionState.CREATED;
	private final List<String> mPermissions = new ArrayList<String>();
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

	private Session() {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		sActiveSession = session;
		session.mCallbacks.add(callback);
		session.mState = SessionState.OPENING;
		post(new Runnable() {
			@Override
			public void run() {
				session.changeState(SessionState.OPENING);
			}
		});
		post(new Runnable() {
			@Override
			public void run() {
				session.changeState(SessionState.OPENED);
			}
		});
		return session;
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	private void changeState(SessionState state) {
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, state, null);
		}
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(mPermissions);
	}

	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		post(new Runnable() {
			@Override
			public void run() {
				for (String permission : request.mPermissions) {
					if (!mPermissions.contains(permission))
						mPermissions.add(permission);
				}
				changeState(SessionState.OPENED_TOKEN_UPDATED);
				if (request.mCallback != null)
					request.mCallback.call(Session.this, mState, null);
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
