package br.com.lanriza.share.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import br.com.lanriza.Strings;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the player in to Twitter through OAuth and posts status updates with twitter4j. The access
 * token and the user name are kept in SharedPreferences, so a later session posts without signing
 * in again. Network calls run on their own threads; listeners and toasts run on the UI thread.
 */
public class TwitterApp {

	/**
	 * Placeholders, as in TwitterButton: the real application key pair goes here.
	 */
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/**
	 * TwitterActivity hands every URL with this prefix to the listener from TwitterPost.
	 */
	private static final String CALLBACK_URL = "twitterapp://connect";

	private static final String PREFS_NAME = "TWITTER_PREFS";
	private static final String PREFS_TOKEN = "token";
	private static final String PREFS_TOKEN_SECRET = "token_secret";
	private static final String PREFS_USERNAME = "username";

	private final Activity mActivity;
	private final String mConsumerKey;
	private final String mConsumerSecret;
	private final SharedPreferences mPrefs;

	private Twitter mTwitter;
	private RequestToken mRequestToken;
	private AccessToken mAccessToken;
	private String mUsername;
	private TwListener mListener;

	/**
	 * Score waiting for share to post it, after signing in if needed.
	 */
	private int mScore;
	/**
	 * Last score share posted. It starts at -1, so any first score is posted.
	 */
	private int mLastScore = -1;

	/**
	 * Receives the callback URL from TwitterActivity, trades the verifier for the access token and
	 * stores it. mListener gets the user name, or the error.
	 */
	private final TwListener mAuthorizeListener = new TwListener() {
		@Override
		public void onComplete(final String pUrl) {
			final String verifier = Uri.parse(pUrl).getQueryParameter("oauth_verifier");

			new Thread() {
				@Override
				public void run() {
					try {
						final AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
						storeAccessToken(accessToken, accessToken.getScreenName());
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mListener != null) {
									mListener.onComplete(mUsername);
								}
							}
						});
					} catch (final Exception e) {
						onError(e.getMessage());
					}
				}
			}.start();
		}

		@Override
		public void onError(String pValue) {
			TwitterApp.this.onError(pValue);
		}
	};

	/**
	 * Used by the one-argument form: posts the waiting score once signed in.
	 */
	private final TwListener mShareListener = new TwListener() {
		@Override
		public void onComplete(String pValue) {
			post(mScore);
		}

		@Override
		public void onError(String pValue) {
			Toast.makeText(mActivity, Strings.TWITTER_CONNECTION_FAIL.getString(), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Form used by GameActivity: the application key pair, and share tells the player how it went.
	 */
	public TwitterApp(Activity pActivity) {
		this(pActivity, CONSUMER_KEY, CONSUMER_SECRET);
		mListener = mShareListener;
	}

	/**
	 * Form used by TwitterButton, which sets its own listener and posts with updateStatus.
	 */
	public TwitterApp(Activity pActivity, String pConsumerKey, String pConsumerSecret) {
		mActivity = pActivity;
		mConsumerKey = pConsumerKey;
		mConsumerSecret = pConsumerSecret;
		mPrefs = pActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		mTwitter = createTwitter();

		// A token stored by an earlier session signs the player in at once.
		final String token = mPrefs.getString(PREFS_TOKEN, null);
		final String tokenSecret = mPrefs.getString(PREFS_TOKEN_SECRET, null);
		if (token != null && tokenSecret != null) {
			mAccessToken = new AccessToken(token, tokenSecret);
			mUsername = mPrefs.getString(PREFS_USERNAME, "");
			mTwitter.setOAuthAccessToken(mAccessToken);
		}
	}

	public void setListener(TwListener pListener) {
		mListener = pListener;
	}

	public boolean hasAccessToken() {
		return mAccessToken != null;
	}

	public String getUsername() {
		return mUsername;
	}

	/**
	 * Forgets the stored token and user name, so the next post signs in again.
	 */
	public void resetAccessToken() {
		mPrefs.edit().remove(PREFS_TOKEN).remove(PREFS_TOKEN_SECRET).remove(PREFS_USERNAME).commit();
		mAccessToken = null;
		mUsername = null;
		// A fresh instance, since twitter4j asks for a request token only while it holds no access
		// token.
		mTwitter = createTwitter();
	}

	/**
	 * Gets a request token, then opens the authorization page in TwitterActivity. The callback URL
	 * comes back to mAuthorizeListener through TwitterPost.
	 */
	public void authorize() {
		new Thread() {
			@Override
			public void run() {
				try {
					mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = mRequestToken.getAuthorizationURL();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TwitterPost.getInstance().setUrl(url);
							TwitterPost.getInstance().setListener(mAuthorizeListener);
							mActivity.startActivity(new Intent(mActivity, TwitterActivity.class));
						}
					});
				} catch (final Exception e) {
					onError(e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Posts the status with the stored token. Blocks, so it must run off the UI thread.
	 */
	public void updateStatus(String pStatus) throws TwitterException {
		mTwitter.updateStatus(pStatus);
	}

	/**
	 * Posts TwitterPost's message with the score, signing in first when there is no token. The
	 * same score is refused twice in a row.
	 */
	public void share(int pScore) {
		if (pScore == mLastScore) {
			Toast.makeText(mActivity, Strings.TWITTER_SENT_ALREADY.getString(), Toast.LENGTH_SHORT).show();
		} else {
			mScore = pScore;
			if (hasAccessToken()) {
				post(pScore);
			} else {
				authorize();
			}
		}
	}

	private void post(final int pScore) {
		new Thread() {
			@Override
			public void run() {
				boolean posted = true;
				try {
					updateStatus(TwitterPost.getInstance().getMessage(pScore));
				} catch (Exception e) {
					// Any exception from the update counts as a failed post.
					posted = false;
				}

				final boolean ok = posted;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							mLastScore = pScore;
							Toast.makeText(mActivity, Strings.TWITTER_POST_OK.getString(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, Strings.TWITTER_POST_FAIL.getString(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Endpoints and other settings come from twitter4j's own configuration (twitter4j.properties or
	 * system properties); the key pair is set here.
	 */
	private Twitter createTwitter() {
		final Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(mConsumerKey, mConsumerSecret);
		return twitter;
	}

	private void storeAccessToken(AccessToken pAccessToken, String pUsername) {
		mPrefs.edit()
				.putString(PREFS_TOKEN, pAccessToken.getToken())
				.putString(PREFS_TOKEN_SECRET, pAccessToken.getTokenSecret())
				.putString(PREFS_USERNAME, pUsername)
				.commit();
		mAccessToken = pAccessToken;
		mUsername = pUsername;
	}

	/**
	 * Hands the error to mListener on the UI thread.
	 */
	private void onError(final String pValue) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onError(pValue);
				}
			}
		});
	}

	/**
	 * Outcome of signing in: onComplete gets the user name, onError a description of what failed.
	 * TwitterActivity also calls it with the callback URL, or with the page's load error.
	 */
	public interface TwListener {
		public void onComplete(String value);

		public void onError(String value);
	}
}
