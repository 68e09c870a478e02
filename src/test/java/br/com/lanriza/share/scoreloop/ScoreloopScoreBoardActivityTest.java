/*
 * Tests the Scoreloop leaderboard screen against the reset test Server, with AsyncTasks run
 * inline. It covers paging through a mode's scores, jumping to the player's own position, opening
 * a user page, the profile and sync menu items, and switching modes with the spinner. row() reads
 * one list row, and dialogText(), shared with the other Scoreloop tests, reads the latest dialog.
 */
package br.com.lanriza.share.scoreloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.lanriza.Device;
import br.com.lanriza.R;
import br.com.lanriza.Strings;

import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScoreloopScoreBoardActivityTest {

	@Before
	public void setUp() {
		Server.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void listsTheModesScoresPageByPageFindsThePlayerAndOpensAUsersPage() {
		// Mode 1 gets 25 players scoring 1000 to 25000 plus the player at 5500, so it holds 26
		// scores, and mode 0 gets one easy player. The player's 5500 is below the twenty scores
		// from 6000 to 25000, which gives rank 21. With pages of 20, that rank is the first row of
		// the second page, which holds 6 rows.
		for (int i = 1; i <= 25; i++) {
			Server.addScore(Server.addPlayer("p" + i, null), 1, i * 1000);
		}
		Server.addScore(Server.addPlayer("easy", null), 0, 99000);
		Server.addScore(Session.getCurrentSession().getUser(), 1, 5500);
		final ScoreloopScoreBoardActivity activity = Robolectric.buildActivity(ScoreloopScoreBoardActivity.class, new Intent()).setup().get();
		Device.idle(0.1);
		final ListView list = (ListView) activity.findViewById(R.id.leaderboard_list);
		final View next = activity.findViewById(R.id.button_page_next);
		final View prev = activity.findViewById(R.id.button_page_prev);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("p25 25000 gold", row(list, 0));
		// On the first page only next is enabled, and on the last page next is disabled again.
		assertTrue(next.isEnabled());
		assertFalse(prev.isEnabled());

		next.performClick();
		Device.idle(0.1);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Player 5500 21", row(list, 0));
		assertFalse(next.isEnabled());

		prev.performClick();
		Device.idle(0.1);
		assertEquals("p25 25000 gold", row(list, 0));

		// Menu item 0 jumps to the page holding the player, whose row then comes first.
		shadowOf(activity).clickMenuItem(0);
		Device.idle(0.1);
		assertEquals("Player 5500 21", row(list, 0));

		// Clicking a row starts the user page and passes the rank and score as string extras.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent userPage = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreloopUserActivity.class.getName(), userPage.getComponent().getClassName());
		assertEquals("21", userPage.getStringExtra(ScoreloopUserActivity.EXTRA_USER_POSITION));
		assertEquals("5500", userPage.getStringExtra(ScoreloopUserActivity.EXTRA_USER_SCORE));

		shadowOf(activity).clickMenuItem(1);
		assertEquals(ScoreloopProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Menu item 2 runs a sync, and with this data it reports that everything is already
		// synced.
		shadowOf(activity).clickMenuItem(2);
		Device.idle(0.1);
		assertEquals(Strings.SCORELOOP_SYNC_ALREADY_SYNC.getString(), dialogText());

		((Spinner) activity.findViewById(R.id.spinnerModes)).setSelection(0);
		// Spinner position 0 shows mode 0, where the easy player's 99000 leads with the gold
		// medal.
		Device.idle(0.1);
		assertEquals("easy 99000 gold", row(list, 0));
	}

	/**
	 * Reads the text from the latest AlertDialog's custom view, which must be a TextView.
	 */
	static String dialogText() {
		return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
	}

	/** The row's name, score, and its medal or else its rank. */
	private static String row(ListView pList, int pPosition) {
		// If the trophy is visible, its drawable's source resource id is read, and gold prints as
		// "gold". Any other row, including one with another medal, prints its rank text.
		final View row = pList.getAdapter().getView(pPosition, null, pList);
		final View trophy = row.findViewById(R.id.leaderboard_listitem_trophy);
		final int medal = trophy.getVisibility() == View.VISIBLE ? shadowOf(((android.widget.ImageView) trophy).getDrawable()).getCreatedFromResId() : 0;
		return ((TextView) row.findViewById(R.id.leaderboard_listitem_username)).getText() + " "
				+ ((TextView) row.findViewById(R.id.leaderboard_listitem_score)).getText() + " "
				+ (medal == R.drawable.gold ? "gold" : ((TextView) row.findViewById(R.id.leaderboard_listitem_rank)).getText());
	}
}
