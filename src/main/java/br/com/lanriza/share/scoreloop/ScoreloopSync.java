/*
 * Compares the best local score for each of the two modes with the score last sent and submits
 * whichever is ahead to Scoreloop. syncScore shows a progress dialog and chooses between a single
 * submission and a paired one. Each controller's observer records accepted scores through
 * saveLastSentScore and ends in showMessage, which hides the dialog and shows an alert. The paired
 * path shares mFirstSubmit and mFirstFailed between submitBoth and its observer, so syncScore
 * resets them before each paired run.
 */
package br.com.lanriza.share.scoreloop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import br.com.lanriza.Difficulty;
import br.com.lanriza.MyAlertDialogBuilder;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.database.DataBase;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreSubmitException;

public class ScoreloopSync
{


	/**
	 * Consecutive ids 0, 1 and 2; showMessage treats any id other than success or already-synced
	 * as an error.
	 */
	private static final int MESSAGE_SUCCESS = 0;
	private static final int MESSAGE_ALREADY_SYNC = MESSAGE_SUCCESS+1;
	private static final int MESSAGE_ERROR = MESSAGE_ALREADY_SYNC+1;

	private final Context mContext;
	private final DataBase mDataBase;
	private final ProgressDialog mProgressDialog;

	private final ScoreController mSimpleScoreController;
	private final ScoreController mDoubleScoreController;

	private int mEasyScore = 0;
	private int mNormalScore = 0;
	/**
	 * Written by submit before each single request and read back by the single controller's
	 * callbacks to know which score and mode to save.
	 */
	private int mCurrentScore = 0;
	private String mCurrentMode = "EASY";
	/**
	 * Paired-run flags: mFirstSubmit stays true until the first callback arrives, and mFirstFailed
	 * records whether that first (easy) submission failed with anything other than
	 * ScoreSubmitException.
	 */
	private boolean mFirstSubmit = true;
	private boolean mFirstFailed = false;

	public ScoreloopSync(Context pContext)
	{
		super();
		mContext = pContext;
		mDataBase = DataBase.getInstance();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(true);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setMessage(Strings.LOADING.getString());
		mProgressDialog.cancel();

		mSimpleScoreController = new ScoreController(new RequestControllerObserver() {

			@Override
			public void requestControllerDidFail(RequestController requestcontroller, Exception exception) {

				// A ScoreSubmitException still counts as success, so the score is saved as sent
				// and the next sync will not resend it.
				if (exception instanceof ScoreSubmitException) {
					if (mDataBase != null) {
						mDataBase.saveLastSentScore(mCurrentScore, mCurrentMode);
					}
					showMessage(MESSAGE_SUCCESS);
				} else {
					showMessage(MESSAGE_ERROR);
				}
			}

			@Override
			public void requestControllerDidReceiveResponse(RequestController aRequestController) {

				if (mDataBase != null) {
					mDataBase.saveLastSentScore(mCurrentScore, mCurrentMode);
				}
				showMessage(MESSAGE_SUCCESS);
			}

		});

		mDoubleScoreController = new ScoreController(new RequestControllerObserver() {

			@Override
			public void requestControllerDidFail(RequestController requestcontroller, Exception exception) {

				// Both scores of submitBoth share this controller, so the first callback (easy mode)
				// only records whether it failed, and the second saves the modes that went out and
				// shows one message.
				if (!mFirstSubmit) {
					if (exception instanceof ScoreSubmitException) {
						if (mDataBase != null) {
							if (!mFirstFailed)
								mDataBase.saveLastSentScore(mEasyScore, "EASY");
							mDataBase.saveLastSentScore(mNormalScore, "NORMAL");
						}
						showMessage(mFirstFailed ? MESSAGE_ERROR : MESSAGE_SUCCESS);
					} else {
						showMessage(MESSAGE_ERROR);
					}
				} else {
					// The first callback only records the outcome; a ScoreSubmitException is not
					// counted as a failure here either.
					mFirstFailed = !(exception instanceof ScoreSubmitException);
				}
				mFirstSubmit = false;
			}

			@Override
			public void requestControllerDidReceiveResponse(RequestController aRequestController) {

				if (!mFirstSubmit) {
					if (mDataBase != null) {
						if (!mFirstFailed)
							mDataBase.saveLastSentScore(mEasyScore, "EASY");
						mDataBase.saveLastSentScore(mNormalScore, "NORMAL");
					}
					// Normal is saved even when easy failed. For example, if easy fails with a
					// network error and normal succeeds, only NORMAL is updated and an error is
					// shown, so the next sync sends easy again.
					showMessage(mFirstFailed ? MESSAGE_ERROR : MESSAGE_SUCCESS);
				}
				mFirstSubmit = false;
			}

		});
	}

	public void syncScore()
	{
		mProgressDialog.show();

		int lastSentEasyScore = 0;
		int lastSentNormalScore = 0;
		int bestEasyScore = 0;
		int bestNormalScore = 0;

		if(mDataBase != null)
		{
			lastSentEasyScore = mDataBase.getLastSentScore("EASY");
			lastSentNormalScore = mDataBase.getLastSentScore("NORMAL");
			bestEasyScore = mDataBase.getBestScore("EASY");
			bestNormalScore = mDataBase.getBestScore("NORMAL");
		}


		// && binds tighter than ||, so nothing is sent when both bests are zero or when both equal
		// their last sent values; for example, bests 0/0 show the already-synced message.
		if ((bestEasyScore == 0) && (bestNormalScore == 0) ||
				(bestEasyScore == lastSentEasyScore) && (bestNormalScore == lastSentNormalScore)) {
			showMessage(MESSAGE_ALREADY_SYNC);
		} else {
			// Both modes ahead go out as one paired submission; mFirstSubmit must be reset first or
			// the first reply would be taken as the last.
			if ((bestEasyScore > lastSentEasyScore) && (bestNormalScore > lastSentNormalScore)) {
				// submit both modes
				mFirstSubmit = true;
				mFirstFailed = false;
				submitBoth(bestEasyScore, bestNormalScore);
			} else {
				if (bestEasyScore > lastSentEasyScore) {
					// submit easy mode
					submit(bestEasyScore, Difficulty.EASY.ordinal());
				} else {
					if (bestNormalScore > lastSentNormalScore){
						// submit normal mode
						submit(bestNormalScore, Difficulty.NORMAL.ordinal());
					} else {
						// Reached when one best is below its last sent value and neither is ahead,
						// for example best easy 50 against 80 sent with normal equal.
						showMessage(MESSAGE_ERROR);
					}
				}
			}
		}		
	}

	private void submit(int pScore, int pMode){

		// Any nonzero mode is stored as NORMAL, matching the two mode names the database is
		// queried with.
		mCurrentMode = (pMode == 0) ? "EASY" : "NORMAL";
		mCurrentScore = pScore;

		Score score = new Score(Double.valueOf(mCurrentScore), null);
		score.setMode(pMode);
		mSimpleScoreController.submitScore(score);
	}

	private void submitBoth(int pEasyScore, int pNormalScore){

		mEasyScore = pEasyScore;
		mNormalScore = pNormalScore;

		// Easy goes first with mode 0 and normal second with mode 1 on the same controller, which
		// is why the observer treats the first callback as the easy one.
		Score score = new Score(Double.valueOf(mEasyScore), null);
		score.setMode(0);
		mDoubleScoreController.submitScore(score);

		score = new Score(Double.valueOf(mNormalScore), null);
		score.setMode(1);
		mDoubleScoreController.submitScore(score);
	}
	private void hideProgressDialog() {
		// The isShowing check lets showMessage be called straight from syncScore, including when
		// the user has already cancelled the dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void showMessage(int pMessageId)
	{
		hideProgressDialog();
		// Every id maps to a message, and the default case covers the error id and any unknown id.
		String message = "";
		switch (pMessageId) {
			case MESSAGE_SUCCESS:
				message = Strings.SCORELOOP_SYNC_SUCCESS.getString();
				break;
			case MESSAGE_ALREADY_SYNC:
				message = Strings.SCORELOOP_SYNC_ALREADY_SYNC.getString();
				break;
			default:
				message = Strings.SCORELOOP_SYNC_ERROR.getString();
				break;
		}

		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		builder = new MyAlertDialogBuilder(mContext);
		builder.setPositiveButton("OK", null)
				.setTitle("Scoreloop")
				.setMessage(message)
				.setIcon(R.drawable.scoreloop);
		alertDialog = builder.create();
		alertDialog.show();
	}
}
