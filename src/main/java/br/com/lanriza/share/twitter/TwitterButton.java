/*
 * Posts a score message to Twitter through TwitterApp from a button, asking for login when no
 * access token is held. A click or share(score) takes one of three paths: it warns that a post was
 * already sent, it asks the user to confirm posting as the stored username, or it starts
 * authorization. When authorization succeeds, the listener posts the remembered score. Posting
 * runs on a worker thread, which sends a result code to a handler. The handler shows a toast,
 * fills an empty username field, marks the post as sent and notifies a GameActivity host.
 */
package br.com.lanriza.share.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.activity.GameActivity;

public class TwitterButton extends Button {
	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/**
	 * Score from the latest share call, kept in a field so the login listener can post it once
	 * authorization completes.
	 */
	private int mScore;
	/**
	 * Set only after a successful post, and it blocks only repeat shares with score 0.
	 */
	private boolean mSent = false;

	private final EditText mUserEditText;
	private final Activity mActivity;
	private final ProgressDialog mSpinner;
	private final TwitterApp mTwitterApp;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the button, where the toast and EditText updates for the worker's result happen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String lMessage;
			if (msg.what == 0) {
				lMessage = Strings.TWITTER_POST_OK.getString();
				// Fills the field only when it is blank, so a name the user typed is kept.
				if(mUserEditText != null && mUserEditText.getText().toString().trim().equals("")) mUserEditText.setText(mTwitterApp.getUsername());
				mSent = true;
				if(mActivity instanceof GameActivity) ((GameActivity) mActivity).shareSuccess();
			} else {
				lMessage = Strings.TWITTER_POST_FAIL.getString();
			}
			Toast.makeText(mActivity, lMessage, Toast.LENGTH_SHORT).show();
		}
	};

	private final TwitterApp.TwListener mTwLoginDialogListener = new TwitterApp.TwListener() {
		@Override
		public void onComplete(String value) {
			postToTwitter(mScore);
		}

		@Override
		public void onError(String value) {
			Toast.makeText(mActivity, Strings.TWITTER_CONNECTION_FAIL.getString(), Toast.LENGTH_LONG).show();
		}
	};

	public TwitterButton(Activity pActivity, EditText pUserEditText) {
		super(pActivity);
		this.setBackgroundResource(R.drawable.twitter);
		mActivity = pActivity;
		mUserEditText = pUserEditText;

		mSpinner = new ProgressDialog(mActivity);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(Strings.LOADING.getString());

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		mTwitterApp = new TwitterApp(mActivity, CONSUMER_KEY, CONSUMER_SECRET);
		mTwitterApp.resetAccessToken();
		mTwitterApp.setListener(mTwLoginDialogListener);
	}

	public void share() {
		share(0);
	}
	
	public void share(int pScore) {
		mScore = pScore;
		// Example: after a successful post, share() only shows the already-sent toast, while
		// share(120) goes on to post again.
		if (mSent && mScore == 0) {
			Toast.makeText(mActivity, Strings.TWITTER_SENT_ALREADY.getString(), Toast.LENGTH_SHORT).show();
		} else if (mTwitterApp.hasAccessToken()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(
					Strings.TWITTER_POST_AS.getString().replaceAll("<USERNAME>", mTwitterApp.getUsername()))
					.setCancelable(false)
					.setPositiveButton(Strings.YES.getString(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							postToTwitter(mScore);
						}
					}).setNegativeButton(Strings.NO.getString(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// Answering no means posting under another account: the token is
							// dropped and login starts again, and on completion the listener posts
							// mScore.
							mTwitterApp.resetAccessToken();
							mTwitterApp.authorize();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			mTwitterApp.authorize();
		}
	}
	
	private void postToTwitter(final int pScore) {
		mSpinner.show();

		new Thread() {
			@Override
			public void run() {
				// 0 marks success and 1 marks any exception; the handler treats every non-zero
				// code as failure.
				int what = 0;
				try {
					mTwitterApp.updateStatus(TwitterPost.getInstance().getMessage(pScore));
				} catch (Exception e) {
					what = 1;
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
				mSpinner.dismiss();
			}
		}.start();
	}
	
	/**
	 * After this, share() with score 0 can post again.
	 */
	public void reset() {
		mSent = false;
	}
}
