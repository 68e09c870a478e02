/*
 * Tests which local best scores the profile's sync menu item sends. setUp resets the Server, runs
 * AsyncTasks inline and saves bests of 500 for easy and 900 for normal. DataBase keeps the last
 * score sent for each difficulty name, and a best is expected to be sent only when it is above
 * that value. sent() lists what the server received in order, with easy as mode 0 and normal as
 * mode 1.
 */
package br.com.lanriza.share.scoreloop;

import static br.com.lanriza.share.scoreloop.ScoreloopScoreBoardActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import br.com.lanriza.Device;
import br.com.lanriza.Difficulty;
import br.com.lanriza.Strings;
import br.com.lanriza.database.DataBase;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The profile's "sync score" menu item: which local bests ScoreloopSync sends. */
@RunWith(RobolectricTestRunner.class)
public class ScoreloopSyncTest {
	/**
	 * This is the shared DataBase singleton, so the scores and last-sent values set here are what
	 * the activity reads.
	 */
	private DataBase mDataBase;

	@Before
	public void setUp() {
		Server.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mDataBase = DataBase.getInstance();
		mDataBase.saveNoNameScore(500, Difficulty.EASY);
		mDataBase.saveNoNameScore(900, Difficulty.NORMAL);
	}

	@Test
	public void sendsBothBestsWhenBothAreAheadThenNothingMore() {
		final ScoreloopProfileActivity activity = ScoreloopProfileActivityTest.start();
		sync(activity);
		assertEquals(Strings.SCORELOOP_SYNC_SUCCESS.getString(), dialogText());
		// Both bests are above the last-sent value of 0, so both are sent and recorded as last
		// sent. A second sync sends nothing and reports that all is already synced.
		assertEquals("0:500 1:900 ", sent());
		assertEquals(500, mDataBase.getLastSentScore("EASY"));
		assertEquals(900, mDataBase.getLastSentScore("NORMAL"));

		sync(activity);
		assertEquals(Strings.SCORELOOP_SYNC_ALREADY_SYNC.getString(), dialogText());
		assertEquals("0:500 1:900 ", sent());
	}

	@Test
	public void sendsOnlyTheBestAheadAndNothingWhenABestIsBelowTheLastSent() {
		// An easy best equal to its last-sent value is not sent, so only normal goes out.
		mDataBase.saveLastSentScore(500, "EASY");
		final ScoreloopProfileActivity activity = ScoreloopProfileActivityTest.start();
		sync(activity);
		assertEquals(Strings.SCORELOOP_SYNC_SUCCESS.getString(), dialogText());
		assertEquals("1:900 ", sent());

		// After that first sync, normal's last-sent value equals its best. Easy's last-sent value
		// of 800 is now above its best of 500, so the sync reports an error and sends nothing.
		mDataBase.saveLastSentScore(800, "EASY");
		sync(activity);
		assertEquals(Strings.SCORELOOP_SYNC_ERROR.getString(), dialogText());
		assertEquals("1:900 ", sent());
	}

	@Test
	public void aFailedEasySubmissionOfAPairIsReportedAndSentAgain() {
		final ScoreloopProfileActivity activity = ScoreloopProfileActivityTest.start();
		// The server is set to fail a submission, and the easy score is the one lost. Because its
		// last-sent value stays 0, the next sync sends easy alone and appends 0:500 after 1:900.
		Server.failSubmissions(1);
		sync(activity);
		assertEquals(Strings.SCORELOOP_SYNC_ERROR.getString(), dialogText());
		assertEquals("1:900 ", sent());
		assertEquals(0, mDataBase.getLastSentScore("EASY"));

		sync(activity);
		assertEquals(Strings.SCORELOOP_SYNC_SUCCESS.getString(), dialogText());
		assertEquals("1:900 0:500 ", sent());
	}

	/**
	 * Menu item 0 on the profile screen is the sync, and the idle lets its result dialog show.
	 */
	private static void sync(ScoreloopProfileActivity pActivity) {
		shadowOf(pActivity).clickMenuItem(0);
		Device.idle(0.1);
	}

	/** mode:result of each score the server got, oldest first. */
	private static String sent() {
		String sent = "";
		for (Score score : Server.getScores()) {
			sent += score.getMode() + ":" + score.getResult().intValue() + " ";
		}
		return sent;
	}
}
