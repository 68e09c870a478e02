/*
 * Exercises the Play Games path from the menu's scoreboard icon and from the game-over screen.
 * Scores queued in DataBase with a leaderboard index must be submitted to the board that
 * ScoreManager.getLeaderboardId gives for that index and removed from the queue, and the
 * leaderboards screen is then started for result. A cancelled sign-in or an offline leaderboard
 * shows the failure dialog instead, and a failed submission leaves its score queued.
 */
package br.com.lanriza.share.playservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import br.com.lanriza.Device;
import br.com.lanriza.Online;
import br.com.lanriza.Strings;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.activity.MainMenuActivity;
import br.com.lanriza.database.DataBase;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Arrays;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest extends Online {

	@Test
	public void menuIconSignsInSubmitsQueuedScoresThenOpensLeaderboards() {
		// Two scores are queued with indexes 1 and 0. Each must reach only its own board, which is
		// why each check compares against a one-element list.
		DataBase.getInstance().addScoreToSubmit(1500, 1);
		DataBase.getInstance().addScoreToSubmit(800, 0);
		MainMenuActivity menu = tapScoreboardIcon();

		assertEquals(Arrays.asList(1500L), Games.Leaderboards.getSubmittedScores(ScoreManager.getLeaderboardId(1)));
		assertEquals(Arrays.asList(800L), Games.Leaderboards.getSubmittedScores(ScoreManager.getLeaderboardId(0)));
		assertTrue(DataBase.getInstance().getScoresToSubmit().isEmpty());
		assertEquals(Leaderboards.SHOW_LEADERBOARDS_ACTION, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aCancelledSignInFromTheMenuIconEndsTheWaitWithTheFailureMessage() {
		// When sign-in is cancelled, the failure message must show and no activity may be started
		// for result.
		GameHelper.setSignInCancelled(true);
		MainMenuActivity menu = tapScoreboardIcon();

		assertEquals(Strings.PLAY_SERVICE_SCORE_FAILED.getString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
	}

	/** Opens the main menu, waits out the splash and taps the scoreboard icon. */
	private MainMenuActivity tapScoreboardIcon() {
		MainMenuActivity menu = start(MainMenuActivity.class);
		Device.idle(12);
		// Unlike the menu test's sprite helper, this matches the full asset path and does not
		// check visibility. Calling equals on the literal keeps a null path from throwing.
		Sprite icon = Device.find(menu.getEngine().getScene(), e -> e instanceof Sprite
				&& "gfx/menu/icons/scoreboard.svg".equals(((Sprite) e).getTextureRegion().getAssetPath()));
		Device.tap(menu, icon, false);
		Device.idle(0.5);
		return menu;
	}

	@Test
	public void failedSubmissionFromGameOverShowsItsMessageAndKeepsTheScore() throws Exception {
		DataBase.getInstance().addScoreToSubmit(500, 1);
		GameActivity game = gameOver(500);
		// Going offline after gameOver means only the submission started by the tap meets the
		// offline leaderboard.
		Games.Leaderboards.setOffline(true);
		tapGameOver(game, "leaderboards");
		Device.idle(0.5);

		assertEquals(Strings.PLAY_SERVICE_SCORE_FAILED.getString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The score stays queued and nothing reaches board 1.
		assertEquals(1, DataBase.getInstance().getScoresToSubmit().size());
		assertTrue(Games.Leaderboards.getSubmittedScores(ScoreManager.getLeaderboardId(1)).isEmpty());
	}
}
