/*
 * Posts a game score to the user's Facebook feed and reports the result through RequestCallback as
 * success or a numeric error code. publish checks device support and repeated scores, then opens
 * the active session if needed and loads the user with a me request. performPublish then obtains
 * the publish_actions permission, and postStatusUpdate sends a POST to me/feed. The pending score
 * lives in mScore until a success copies it to mLastScore. The host activity must forward its
 * lifecycle events and onActivityResult to this object.
 */
package br.com.lanriza.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import br.com.lanriza.Strings;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;

public class FacebookApp {

	private static final String IMAGE_URL = "http://oi58.tinypic.com/2rdi4w5.jpg";
	private static final String PERMISSION = "publish_actions";

	private UiLifecycleHelper mUiLifecycleHelper;
	private Activity mActivity;
	private boolean mSupported;
	private GraphUser mUser;
	private RequestCallback mRequestCallback;
	/**
	 * Score of the last successful post. It starts at 0, so publishing 0 before any success
	 * reports code 7.
	 */
	private int mLastScore;
	private int mScore;
	private String mDownloadLink;

	/**
	 * Given to the helper in onActivityResult. A dialog error reports code 5, and a completed
	 * dialog calls publish again with the pending score.
	 */
	private FacebookDialog.Callback mDialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			FacebookApp.this.onError(5);
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			publish(mScore);
		}
	};

	public FacebookApp(Activity pActivity, RequestCallback pRequestCallback) {
		mRequestCallback = pRequestCallback;

		// On API level 8 and below, the helper stays null and publish reports code 8. mSupported
		// guards every use of the helper below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			mSupported = false;
			mActivity = null;
			mUiLifecycleHelper = null;
			mDownloadLink = "";
		} else {
			mSupported = true;

			mActivity = pActivity;
			mUiLifecycleHelper = new UiLifecycleHelper(mActivity, null);

			mDownloadLink = "https://play.google.com/store/apps/details?id=br.com.lanriza";
		}
	}

	/**
	 * Rejects the call before any network work: code 8 when unsupported, code 7 when pScore equals
	 * the last posted score. Otherwise it stores pScore in mScore, where the asynchronous steps
	 * read it.
	 */
	public void publish(int pScore) {
		if (!mSupported) {
			onError(8);
		} else if (mLastScore == pScore) {
			onError(7);
		} else {
			mScore = pScore;

			// Opens a session, allowing the login UI, unless a user is loaded and the session is
			// open. The status callback can fire several times, and OPENING is an intermediate
			// state, so only other non-open states report code 1. The session keeps this callback,
			// so it removes itself once open: a later state change, such as a granted permission,
			// does not publish again.
			if (mUser != null && Session.getActiveSession().isOpened()) {
				performPublish();
			} else {
				Session.openActiveSession(mActivity, true, new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (session.isOpened()) {
							session.removeCallback(this);
							Request.newMeRequest(session, new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user, Response response) {
									// Caches the user so later publishes skip login while the
									// session stays open. If the request returned no user,
									// postStatusUpdate reports code 3.
									mUser = user;
									performPublish();
								}
							}).executeAsync();
						} else if (state != SessionState.OPENING) {
							onError(1);
						}
					}
				});
			}
		}
	}

	/**
	 * The listener is optional, so codes are dropped when none was given.
	 */
	private void onError(int pCode) {
		if (mRequestCallback != null) {
			mRequestCallback.onError(pCode);
		}
	}

	/**
	 * Records the score before notifying, so an immediate repeat of the same score is refused with
	 * code 7.
	 */
	private void onSuccessful() {
		mLastScore = mScore;

		if (mRequestCallback != null) {
			mRequestCallback.onSuccessful();
		}
	}

	/**
	 * Returns false when there is no active session, so callers need not check for one first.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null && session.getPermissions().contains(PERMISSION);
	}

	/**
	 * Posts directly when the permission is held. Otherwise, with an open session, it requests the
	 * permission and runs again from the callback, reporting code 2 if the permission is still
	 * missing. With no session, or with a session that is neither open nor permitted, it reports
	 * nothing.
	 */
	private void performPublish() {
		Session session = Session.getActiveSession();

		if (session != null) {
			if (hasPublishPermission()) {
				postStatusUpdate();
			} else if (session.isOpened()) {
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(mActivity, PERMISSION).setCallback(new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (hasPublishPermission()) {
							performPublish();
						} else {
							onError(2);
						}
					}
				}));
			}
		}
	}

	private void postStatusUpdate() {
		if (mUser != null && hasPublishPermission()) {
			// Fills the template placeholders: with mScore 120, "<SCORE>" becomes "120" and
			// "<STORE>" becomes "Google Play".
			String message = Strings.FACEBOOK_STATUS_MESSAGE.getString().replaceAll("<SCORE>", String.valueOf(mScore)).replaceAll("<STORE>", "Google Play");
			Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("name", message);
			params.putString("caption", Strings.FACEBOOK_STATUS_CAPTION.getString());
			params.putString("link", mDownloadLink);
			// Adds a Download action to the post as a JSON string pointing to the same store page
			// as link.
			params.putString("actions", "{\"name\": \"Download\", \"link\": \"" + mDownloadLink + "\"}");
			params.putString("description", " ");
			params.putString("picture", IMAGE_URL);

			// Runs on the active session. A response without an error counts as success; any error
			// reports code 4.
			Request request = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					if (response.getError() == null) {
						onSuccessful();
					} else {
						onError(4);
					}
				}
			});

			request.executeAsync();
		} else {
			// Reached when no user was loaded or the permission is no longer held at post time.
			onError(3);
		}
	}

	/*
	 * Lifecycle helper methods
	 */

	public void onCreate(Bundle pBundle) {
		if (mSupported) {
			mUiLifecycleHelper.onCreate(pBundle);
		}
	}

	public void onResume() {
		if (mSupported) {
			mUiLifecycleHelper.onResume();
		}
	}

	public void onSaveInstanceState(Bundle pBundle) {
		if (mSupported) {
			mUiLifecycleHelper.onSaveInstanceState(pBundle);
		}
	}

	public void onActivityResult(int pRequestCode, int pResultCode, Intent pIntent) {
		if (mSupported) {
			// Passes mDialogCallback so dialog results come back through it. The helper also lets
			// the session finish login and permission requests started by publish.
			mUiLifecycleHelper.onActivityResult(pRequestCode, pResultCode, pIntent, mDialogCallback);
		}
	}

	public void onPause() {
		if (mSupported) {
			mUiLifecycleHelper.onPause();
		}
	}

	public void onDestroy() {
		if (mSupported) {
			mUiLifecycleHelper.onDestroy();
		}
	}

	/*
	 * Request callback
	 */

	public interface RequestCallback {
		/**
		 * Called after a feed post succeeds, once mLastScore has been updated.
		 */
		public void onSuccessful();

		/**
		 * Codes sent here: 1 session did not open, 2 permission refused, 3 no user or permission
		 * at post time, 4 post failed, 5 dialog error, 7 repeated score, 8 unsupported device.
		 */
		public void onError(int pErrorCode);
	}
}
