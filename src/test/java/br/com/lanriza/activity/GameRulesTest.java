/*
 * Checks the round rules by driving GameActivity under Robolectric with the GameRun helper. Each
 * test starts a seeded game with the how-to-play dialog closed and launches the ball. It triggers
 * icons straight through doAction, often on private fields, and asserts on what the HUD and scene
 * show. Scores are read from the visible digits, so every check compares screen state. The
 * rate-dialog test relies on the order of its rounds and rewrites the saved ASK_RATE_TIME between
 * them to move time.
 */
package br.com.lanriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import br.com.lanriza.CommonPrefs;
import br.com.lanriza.Device;
import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.Strings;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.icon.GameIcon;
import br.com.lanriza.game.icon.Star;

import java.util.Date;

import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules the rounds rest on: scoring and multiplier, icon effects, what a hit does, the rate dialog and auto-Easy. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void starsScoreTheirPointsTimesTheMultiplierWhichRisesWithTheirPointsAndShowsTheLimitDuringABuff() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		Star yellow = GameRun.flyUntilIcon(game, Star.class, "star_yellow.svg");
		Star blue = GameRun.flyUntilIcon(game, Star.class, "star_blue.svg");
		// The running score would otherwise grow between readings, and the exact sums below would
		// not hold.
		GameRun.pause(game);
		assertTrue(game.isPaused());

		int score = GameRun.shownScore(game);
		yellow.doAction();
		assertEquals(score + 100, GameRun.shownScore(game));
		assertNotNull(GameRun.hud(game, "x1"));
		// The blue star gives 200 under x1, so the total rises from 100 to 300.
		blue.doAction();
		assertEquals(score + 300, GameRun.shownScore(game));
		assertNotNull("100 + 200 points of ticks reach x2", GameRun.hud(game, "x2"));
		// The multiplier is now x2, so this 100-point star adds 200: 300 + 200 = 500.
		yellow.doAction();
		assertEquals(score + 500, GameRun.shownScore(game));

		// The buff lifts the multiplier to its limit, x15.
		game.getStatsManager().buff();
		assertNotNull("the limit", GameRun.hud(game, "x15"));
		// 100 × 15 = 1500, and 500 + 1500 = 2000.
		yellow.doAction();
		assertEquals(score + 2000, GameRun.shownScore(game));
	}

	@Test
	public void theShieldIconGivesAShieldThatTakesOneHit() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);

		GameRun.<GameIcon>field(game, "mShieldIcon").doAction();
		assertNotNull(GameRun.scene(game, "game/ball_shield.svg"));
		Text count = (Text) GameRun.hud(game, "icon/shield.svg").getChild(0);
		assertEquals("its miniature", "1", count.getString());
		// Polls for up to 60 × 0.05 s = 3 s until the count empties when the ball touches the
		// floor.
		for (int i = 0; i < 60 && !count.getString().isEmpty(); i++) {
			Device.idle(0.05);
		}
		assertEquals("the floor took it", "", count.getString());
		// The shield sprite must be gone while the round goes on, so the next crash is unshielded.
		GameRun.fly(game, 1.5);
		assertFalse(game.isGameOver());
		assertNull(GameRun.scene(game, "game/ball_shield.svg"));
		GameRun.crash(game);
		assertTrue(game.isGameOver());
	}

	@Test
	public void speedIconSlowsTheBallForEightSecondsAndTheShinyStarGivesTwentyThousand() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		StatsManager stats = game.getStatsManager();
		float speed = stats.getBallRunSpeed();
		GameRun.<GameIcon>field(game, "mSpeedIcon").doAction();
		// The speed icon must cut the pace below 70% of its launch value.
		assertTrue(stats.getBallRunSpeed() < speed * 0.7f);
		assertNotNull(GameRun.hud(game, "icon/speed.svg"));
		// 8.2 s leaves a margin past the eight-second slow before checking the pace is back.
		GameRun.fly(game, 8.2);
		assertTrue(stats.getBallRunSpeed() >= speed);

		int score = GameRun.shownScore(game);
		GameRun.<GameIcon>field(game, "mShinyStar").doAction();
		// The check uses >= because the score keeps running besides the star's 20,000.
		assertTrue(GameRun.shownScore(game) >= score + 20000);
		assertNotNull(GameRun.scene(game, "+20 000"));
	}

	@Test
	public void withTheBuffTheBallBreaksWallsForThreeHundredPointsEachUntilItEnds() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		GameRun.<GameIcon>field(game, "mBuffIcon").doAction();
		assertNotNull(GameRun.hud(game, "icon/buff.svg"));
		// hitNextWall picks the nearest wall starting over 150 px past the ball and steers the
		// ball's middle toward the wall's middle.
		GameRun.hitNextWall(game);
		assertFalse(game.isGameOver());
		assertNotNull("the wall broke", GameRun.scene(game, "/wall/fragment/1.svg"));
		assertNotNull(GameRun.scene(game, "300"));

		// Ten seconds of flight outlasts the buff, so the next wall ends the round.
		GameRun.fly(game, 10);
		assertFalse(game.getStatsManager().isOnBuff());
		GameRun.hitNextWall(game);
		assertTrue(game.isGameOver());
	}

	@Test
	public void aWallOrTheRoofWithoutShieldOrBuffEndsTheRoundAndAShieldBreaksTheWallInstead() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		game.getStatsManager().addShield();
		GameRun.hitNextWall(game);
		assertFalse(game.isGameOver());
		assertNotNull("the wall broke", GameRun.scene(game, "/wall/fragment/1.svg"));
		// Waits 1.1 s for the spent shield sprite to leave the scene.
		Device.idle(1.1);
		assertNull("the shield is used up", GameRun.scene(game, "game/ball_shield.svg"));
		GameRun.hitNextWall(game);
		assertTrue(game.isGameOver());

		Device.idle(2.5);
		GameRun.playAgain(game);
		GameRun.launch(game);
		// The touch is held and never released, so the ball rises until it hits the roof within 60
		// × 0.05 s.
		Device.touch(game, MotionEvent.ACTION_DOWN, GameRun.CENTER_X, GameRun.CENTER_Y);
		for (int i = 0; i < 60 && !game.isGameOver(); i++) {
			Device.idle(0.05);
		}
		assertTrue(game.isGameOver());
		// A y below 60 shows the roof, not a wall, ended this round.
		assertTrue("at the roof", GameRun.ball(game).getY() < 60);
	}

	@Test
	public void theRateDialogComesAfterThreeRoundsAndTenThousandPointsAtMostHourlyUntilRated() {
		GameActivity game = GameRun.start();
		// The shiny star's 20,000 passes the point threshold, but one round is too few.
		GameRun.round(game, true);
		assertFalse("only the first round", GameRun.dialogShows(Strings.RATE_NOW.getString()));
		GameRun.playAgain(game);
		GameRun.round(game, false);
		GameRun.playAgain(game);
		// The third round meets both conditions, so the ask shows.
		GameRun.round(game, true);
		assertTrue(GameRun.dialogShows(Strings.ASK_RATE_TITLE.getString()));
		assertTrue("the score rounded down", GameRun.dialogShows("20000"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button only closes the dialog, and the game-over panel takes its place.
		Device.idle(0.5);
		assertFalse(GameRun.dialogShows(""));
		assertNotNull(GameRun.hud(game, "gameover_container.svg"));

		GameRun.playAgain(game);
		GameRun.round(game, true);
		assertFalse("not within the hour", GameRun.dialogShows(Strings.RATE_NOW.getString()));
		// 3,601,000 ms is one hour and one second, which puts the last ask just outside the hourly
		// limit.
		CommonPrefs.savePrefs(game, "ASK_RATE_TIME", new Date().getTime() - 3601000L);
		GameRun.playAgain(game);
		GameRun.round(game, true);
		assertTrue(GameRun.dialogShows(Strings.RATE_NOW.getString()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button opens the store page.
		Device.idle(0.1);
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=br.com.lanriza", store.getDataString());

		// With the saved time far in the past, the hour rule cannot be what keeps the dialog away
		// now.
		CommonPrefs.savePrefs(game, "ASK_RATE_TIME", 0L);
		GameRun.playAgain(game);
		GameRun.round(game, true);
		assertFalse("rated", GameRun.dialogShows(Strings.RATE_NOW.getString()));
	}

	@Test
	public void aRoundOfThreeThousandPointsKeepsNormalForGood() {
		// Saves Normal before Global.init, so the game reads it at start.
		CommonPrefs.savePrefs(RuntimeEnvironment.getApplication(), "PREFS_DIFFICULTY", Difficulty.NORMAL.ordinal());
		Global.init(RuntimeEnvironment.getApplication());
		GameActivity game = GameRun.start();
		// The first round's 20,000 points is more than 3,000.
		GameRun.round(game, true);
		for (int round = 0; round < 3; round++) {
			GameRun.playAgain(game);
			GameRun.round(game, false);
		}
		GameRun.playAgain(game);
		// After three rounds without the star, the difficulty is still Normal and no switch is
		// offered.
		assertEquals(Difficulty.NORMAL, Global.getInstance().getDifficulty());
		assertFalse(GameRun.dialogShows(Strings.DIFFICULTY_SWITCH.getString()));
	}
}
