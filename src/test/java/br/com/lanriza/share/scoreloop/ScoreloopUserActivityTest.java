/*
 * Tests the Scoreloop user page opened from the leaderboard. A custom shadow replaces
 * TwitterApp.authorize with a counter. setUp resets the Server, runs AsyncTasks inline, clears the
 * cached bitmap and clears the Facebook request log. The test first opens another player's page
 * and checks the name, medal, position, score, difficulty, achievement count, default picture and
 * hidden Facebook icon. It then opens the player's own page, shares to Facebook and taps Twitter.
 */
package br.com.lanriza.share.scoreloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanriza.Device;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.share.twitter.TwitterApp;

import com.facebook.Request;
import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScoreloopUserActivityTest.ShadowTwitterApp.class)
public class ScoreloopUserActivityTest {

	/** Counts the sign-ins TwitterApp is asked for, instead of going to Twitter. */
	@Implements(TwitterApp.class)
	public static class ShadowTwitterApp {
		/**
		 * This counter is static and is not reset in setUp, so the single test expects exactly one
		 * call.
		 */
		static int sAuthorizeCalls;

		@Implementation
		protected void authorize() {
			sAuthorizeCalls++;
		}
	}

	@Before
	public void setUp() {
		Server.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ScoreloopProfileActivity.setCurrentUserBitmap(null);
		// Clearing the log makes the last executed request the one this test's share sends.
		Request.clearExecutedRequests();
	}

	@Test
	public void showsAUsersRankScoreAchievementsAndOnThePlayersOwnPageSharesTheScore() {
		final User ana = Server.addPlayer("ana", null);
		Server.addScore(ana, 0, 15000);
		Server.addScore(ana, 1, 250000);
		Server.addAward(ana, "7");
		// ana's 250000 in mode 1 is above the player's 3000, so ana fills row 0 and the player
		// fills row 1.
		Server.addScore(Session.getCurrentSession().getUser(), 1, 3000);
		final ScoreloopScoreBoardActivity board = Robolectric.buildActivity(ScoreloopScoreBoardActivity.class, new Intent()).setup().get();
		Device.idle(0.1);

		final ScoreloopUserActivity page = open(board, 0);
		final TextView name = (TextView) page.findViewById(R.id.userNameTv);
		assertEquals("ana", name.getText().toString());
		assertEquals(R.drawable.gold, shadowOf(name.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(Strings.POSITION.getString() + 1, text(page, R.id.userPositionTv));
		assertEquals(Strings.SCORE.getString() + ": 250000", text(page, R.id.UserScoreTv));
		assertEquals(Strings.DIFFICULTY.getString() + ": " + Strings.NORMAL.getString(), text(page, R.id.UserDiffTv));
		// Easy 15000: 1 and 2; normal 250000: 4, 5, 6 and 16; and 7 from the server.
		assertEquals(Strings.ACHIEVEMENTS.getString() + " (7)", text(page, R.id.tvAchievemets));
		// With no picture set, the page shows the default user icon. On another user's page the
		// Facebook icon is gone.
		assertEquals(R.drawable.sl_icon_user, shadowOf(((ImageView) page.findViewById(R.id.user_image)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, page.findViewById(R.id.ivFacebook).getVisibility());

		// Row 1 is the player's own page, where the score can be shared.
		final ScoreloopUserActivity own = open(board, 1);
		own.findViewById(R.id.ivFacebook).performClick();
		Device.idle(0.1);
		final List<Request> requests = Request.getExecutedRequests();
		final Request post = requests.get(requests.size() - 1);
		assertEquals("me/feed", post.getGraphPath());
		assertTrue(post.getParameters().getString("message").contains("3000"));

		own.findViewById(R.id.ivTwitter).performClick();
		// The Twitter tap reaches authorize, which the shadow counts instead of contacting
		// Twitter.
		assertEquals(1, ShadowTwitterApp.sAuthorizeCalls);
	}

	/**
	 * Clicks the row, then builds the user page from the intent the board started, because
	 * Robolectric records started activities without launching them.
	 */
	private static ScoreloopUserActivity open(ScoreloopScoreBoardActivity pBoard, int pRow) {
		final ListView list = (ListView) pBoard.findViewById(R.id.leaderboard_list);
		list.performItemClick(list.getAdapter().getView(pRow, null, list), pRow, pRow);
		final ScoreloopUserActivity page = Robolectric.buildActivity(ScoreloopUserActivity.class, shadowOf(pBoard).getNextStartedActivity()).setup().get();
		Device.idle(0.1);
		return page;
	}

	private static String text(ScoreloopUserActivity pPage, int pId) {
		return ((TextView) pPage.findViewById(pId)).getText().toString();
	}
}
