/*
 * Submits a game score to Scoreloop and reports the outcome in dialogs on the GameActivity. submit
 * stores the score, mode and display flags in fields, shows a progress dialog and hands a Score to
 * the ScoreController. The observer built in the constructor dismisses the progress dialog and
 * calls success or failed, which read those fields, so a second submit before the first reply
 * changes what that reply saves and shows.
 */
package br.com.lanriza.share.scoreloop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Window;

import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.MyAlertDialogBuilder;
import br.com.lanriza.MyIntent;
import br.com.lanriza.Strings;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.activity.ScoreBoardActivity;
import br.com.lanriza.database.DataBase;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreSubmitException;

public class ScoreloopApp
{
	/**
	 * Created once in the constructor and reused for every submission.
	 */
	private final ScoreController mScoreController;

	private final GameActivity mGameActivity;

	private final DataBase mDataBase;

	private final ProgressDialog mProgressDialog;

	/**
	 * mCurrentScore and mCurrentMode are written by submit and read by success when saving the
	 * last sent score.
	 */
	private int mCurrentScore = 0;

	private String mCurrentMode = "EASY";

	/**
	 * Set on each submit: mShowGlobal turns the success dialog into a Yes/No offer to open
	 * Scoreloop, and mShowLocal makes the failure dialog open the local scoreboard once dismissed.
	 */
	private boolean mShowGlobal;
	
	private boolean mShowLocal = false;

	static final int DIALOG_SUCCESS = 0;

	static final int DIALOG_FAILED = 1;

	/**
	 * Shared by the success dialogs that offer the global board; Yes opens the Scoreloop screen
	 * through the activity.
	 */
	private final DialogInterface.OnClickListener mPositiveButtonListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(final DialogInterface pDialog, final int pWhich)
		{
			mGameActivity.startScoreloopActivity();
		}
	};

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	public ScoreloopApp(final GameActivity pGameActivity)
	{
		mGameActivity = pGameActivity;
		mDataBase = DataBase.getInstance();
		// Create the progress dialog used to show submission in progress
		mProgressDialog = new ProgressDialog(mGameActivity);
		mProgressDialog.setCancelable(true);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setMessage(Strings.LOADING.getString());

		// Create the controller that will be used to submit the score, and
		// implement it's desired callbacks.
		mScoreController = new ScoreController(new RequestControllerObserver()
		{
			@Override
			public void requestControllerDidFail(final RequestController pController, final Exception pError)
			{
				ScoreloopApp.this.dismissProgressDialog();
				// A ScoreSubmitException is handled like a received response: the success path
				// runs, including saving the score.
				if (pError instanceof ScoreSubmitException)
				{
					ScoreloopApp.this.success();
				}
				else
				{
					ScoreloopApp.this.failed();
				}
			}

			@Override
			public void requestControllerDidReceiveResponse(final RequestController pController)
			{
				ScoreloopApp.this.dismissProgressDialog();
				ScoreloopApp.this.success();
			}
		});
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void submit(final int pScore, final boolean pShowGlobal)
	{
		// With this overload a failed submit never opens the local scoreboard.
		submit(pScore, pShowGlobal, false);
	}
	
	public void submit(final int pScore, final boolean pShowGlobal, final boolean pShowLocal)
	{
		final Difficulty aDifficulty = Global.getInstance().getDifficulty();
		// Every difficulty other than EASY is submitted as mode 1 and saved as "NORMAL", the two
		// mode strings ScoreBoardActivity queries.
		final int aMode = (aDifficulty == Difficulty.EASY) ? 0 : 1;

		mCurrentMode = (aMode == 0) ? "EASY" : "NORMAL";
		mCurrentScore = pScore;
		mShowGlobal = pShowGlobal;
		mShowLocal = pShowLocal;

		// Shown before the request starts so the observer can dismiss it; it is cancelable, so the
		// user may close it first.
		mProgressDialog.show();
		// create a new score and submit it
		final Score aScore = new Score(Double.valueOf(pScore), null);
		aScore.setMode(aMode);
		mScoreController.submitScore(aScore);
	}

	private void showDialog(final int pId)
	{
		// No dialog is built while the activity reports it is not running, yet success has already
		// notified the activity and saved the score by then.
		if (mGameActivity.isActivityRunning())
		{
			if (mShowGlobal && (pId == DIALOG_SUCCESS))
			{
				new MyAlertDialogBuilder(mGameActivity).setTitle("Scoreloop").setPositiveButton(Strings.YES.getString(), mPositiveButtonListener).setNegativeButton(
					Strings.NO.getString(), null).setMessage(Strings.SCORELOOP_SUBMIT_OK_SHOW.getString()).create().show();
			}
			else
			{
				AlertDialog.Builder aBuilder = new MyAlertDialogBuilder(mGameActivity);
				aBuilder.setTitle("Scoreloop").setPositiveButton(Strings.CLOSE.getString(), null);

				aBuilder.setMessage((pId == DIALOG_SUCCESS) ? Strings.SCORELOOP_SUBMIT_OK.getString() : Strings.SCORELOOP_SUBMIT_FAIL.getString());

				AlertDialog aAlertDialog = aBuilder.create();
				
				// The listener runs on any dismissal, by Close or otherwise, so the scoreboard
				// opens after each failed submit that asked for it.
				if ((pId == DIALOG_FAILED) && mShowLocal)
				{
					aAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface pDialog)
						{
							mGameActivity.startActivity(new MyIntent(mGameActivity, ScoreBoardActivity.class));
						}
					});
				}
				
				aAlertDialog.show();
			}
		}
	}

	private void dismissProgressDialog()
	{
		// Covers the case where the user cancelled the progress dialog before the reply arrived.
		if (mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	private void success()
	{
		mGameActivity.scoreloopSuccess();

		// Without a database instance the success is reported but the score is not stored.
		if (mDataBase != null)
		{
			mDataBase.saveLastSentScore(mCurrentScore, mCurrentMode);
		}

		showDialog(DIALOG_SUCCESS);
	}

	private void failed()
	{
		showDialog(DIALOG_FAILED);
	}
}
