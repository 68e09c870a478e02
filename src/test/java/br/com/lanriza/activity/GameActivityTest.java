/*
 * Plays GameActivity the way a player would, through the GameRun helpers and Device's touches.
 * Device.idle advances simulated time in seconds, so waits such as 2.5 seconds for loading or for
 * the game-over list are part of each expectation. Checks read back the HUD and scene entities,
 * sound play counts, music, Global flags, prefs, saved scores and started intents. Most tests
 * begin from GameRun.start and launch. The two that need the first-launch dialog begin from
 * GameRun.newProcess instead.
 */
package br.com.lanriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import br.com.lanriza.CommonPrefs;
import br.com.lanriza.Difficulty;
import br.com.lanriza.Device;
import br.com.lanriza.Global;
import br.com.lanriza.Strings;
import br.com.lanriza.database.DataBase;
import br.com.lanriza.custom.CustomManager;
import br.com.lanriza.game.NotificationText;
import br.com.lanriza.game.icon.GameIcon;
import br.com.lanriza.game.icon.Star;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.util.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** GameActivity's jobs, played as a player would: launch, hold and let go, crash, game over, play again, pause. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void firstLaunchShowsHowToPlayOnceAndTheFirstTapTurnsTheCannonAndLaunches() {
		// Starts from newProcess; the how-to-play dialog is expected after 2.5 seconds of loading.
		GameRun.newProcess();
		GameActivity game = Device.start(GameActivity.class);
		Device.idle(2.5);
		AlertDialog howToPlay = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(howToPlay.isShowing());
		assertEquals(Strings.HOW_TO_PLAY_TITLE.getString(), shadowOf(howToPlay).getTitle());
		GameRun.dismissDialog();
		Device.idle(1);

		RectangularShape cannon = GameRun.scene(game, "game/cannon.svg");
		// A tap at the centre turns the cannon to about -38 degrees, within 0.5. The ball stays
		// hidden for the first second, and 1.9 seconds later it has left the cannon past its right
		// edge.
		Device.tap(game, GameRun.CENTER_X, GameRun.CENTER_Y);
		Device.idle(1);
		assertEquals(-38, cannon.getRotation(), 0.5);
		assertFalse(GameRun.ball(game).isVisible());
		Device.idle(1.9);
		assertTrue(GameRun.ball(game).isVisible());
		assertTrue(GameRun.ball(game).getX() > cannon.getX() + cannon.getWidth());
		// The "Go!" text is visible and has grown past half its scale.
		NotificationText go = Device.find(game.getEngine().getCamera().getHUD(), Device.text("Go!"));
		assertTrue(go.isVisible() && go.getScaleX() > 0.5f);

		Device.start(GameActivity.class);
		Device.idle(2.5);
		// After a second start, the latest dialog must be either the old how-to-play dialog or one
		// that is not showing.
		assertFalse(ShadowDialog.getLatestDialog() != howToPlay && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void holdingLiftsTheBallLettingGoLetsItFallAndTheWorldScrollsAsTheScoreRises() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		IShape ball = GameRun.ball(game);
		// Holding for 0.4 seconds lifts the ball by more than 10 pixels, and y falls as the ball
		// rises. After release, 0.3 seconds later it drops by more than 10.
		Device.touch(game, MotionEvent.ACTION_DOWN, GameRun.CENTER_X, GameRun.CENTER_Y);
		float y = ball.getY();
		Device.idle(0.4);
		assertTrue("lifts", ball.getY() < y - 10);
		Device.touch(game, MotionEvent.ACTION_UP, GameRun.CENTER_X, GameRun.CENTER_Y);
		Device.idle(0.3);
		y = ball.getY();
		Device.idle(0.3);
		assertTrue("falls", ball.getY() > y + 10);

		int score = GameRun.shownScore(game);
		float cameraX = game.getEngine().getCamera().getCenterX();
		RectangularShape firstWall = GameRun.scene(game, "wall/1.svg");
		float firstWallX = firstWall.getX();
		// Eight seconds of flight add at least 8 × 80 = 640 points. The camera moves more than
		// 1500 to the right, the first wall scrolls off the left edge, another wall lies ahead,
		// and ground covers the whole camera span.
		GameRun.fly(game, 8);
		assertFalse(game.isGameOver());
		assertTrue(GameRun.shownScore(game) >= score + 8 * 80);
		float cameraMinX = game.getEngine().getCamera().getMinX();
		assertTrue(game.getEngine().getCamera().getCenterX() > cameraX + 1500);
		assertTrue("the first wall went by", firstWallX + firstWall.getWidth() < cameraMinX);
		assertTrue("walls come ahead", GameRun.nextWall(game, ball) != null);
		assertTrue("ground under the screen", GameRun.groundSpans(game, cameraMinX, game.getEngine().getCamera().getMaxX()));
	}

	@Test
	public void hittingTheFloorExplodesTheBallAndEndsTheRound() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		// The count is read before the crash, so exactly one new explosion is expected.
		int explosions = GameRun.sound(game, "explosion.ogg").getPlayCount();
		GameRun.crash(game);
		assertTrue(game.isGameOver());
		assertFalse(GameRun.ball(game).isVisible());
		assertEquals(explosions + 1, GameRun.sound(game, "explosion.ogg").getPlayCount());
		int score = GameRun.shownScore(game);
		// A second after game over, the shown score must not change.
		Device.idle(1);
		assertEquals(score, GameRun.shownScore(game));
	}

	@Test
	public void gameOverRanksAndQueuesTheScoreShowsTheRoundsAchievementsAndThenThePanel() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		// Twelve seconds of flight give at least 1000, which completes Easy Start in the round.
		// For the first 2.5 seconds the unlock panel shows without the game-over container, and a
		// tap brings the container in.
		GameRun.fly(game, 12);
		GameRun.crash(game);
		int score = GameRun.shownScore(game);
		assertTrue(score >= 1000);
		Device.idle(2.5);
		assertNotNull("unlocked this round", GameRun.hud(game, "Easy Start"));
		assertNull(GameRun.hud(game, "gameover_container.svg"));
		Device.tap(game, GameRun.CENTER_X, GameRun.CENTER_Y);
		Device.idle(0.5);

		assertNotNull(GameRun.hud(game, "gameover_container.svg"));
		assertNotNull(GameRun.hud(game, String.valueOf(score)));
		// The shown time must fall between 00:12 and 00:16, the flight plus the launch.
		assertTrue(GameRun.hudText(game, "00:1[2-6]"));
		for (String button : new String[] {"icon_twitter.svg", "icon_facebook.svg", "icon_leaderboards.svg", "icon_play.svg"}) {
			assertNotNull(button, GameRun.hud(game, button));
		}
		// The score is ranked first on the Easy list and queued for submission, and achievement 1
		// is saved.
		assertEquals(score, DataBase.getInstance().consultaJogadores("EASY").get(0).getScore());
		assertEquals(score, DataBase.getInstance().getScoresToSubmit().get(0).getScore());
		assertTrue(GameRun.savedCompleted(game, 1));

		GameRun.tapHud(game, "icon_facebook.svg");
		Device.idle(1);
		assertEquals(Strings.FACEBOOK_SHARE_OK.getString(), ShadowToast.getTextOfLatestToast());
		GameRun.tapHud(game, "icon_leaderboards.svg");
		Device.idle(1);
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void playStartsANewRoundThroughTheInterstitialWhenOneIsDue() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		GameRun.crash(game);
		Device.idle(2.5);
		// the game-over interstitial is due five minutes after the game opened
		CommonPrefs.savePrefs(game, "TIME_CREATE", new Date().getTime() - 301000L);
		GameRun.playAgain(game);
		// TIME_SHOW is set once the interstitial shows.
		assertTrue("the interstitial was shown", CommonPrefs.getLong(game, "TIME_SHOW", 0L) > 0);
		assertNull(GameRun.hud(game, "gameover_container.svg"));
		// The new round starts at score 0, with the ball back in the cannon.
		assertEquals(0, GameRun.shownScore(game));
		assertNotNull("the cannon is loaded", GameRun.scene(game, "game/ball.svg"));

		GameRun.launch(game);
		assertFalse(game.isGameOver());
		assertTrue(GameRun.ball(game).isVisible());
		GameRun.fly(game, 1);
		assertTrue(GameRun.shownScore(game) > 0);
	}

	@Test
	public void pauseStopsTheRoundUntilContinueByThePauseSpriteBackOrLeavingTheApp() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		GameRun.fly(game, 1);

		// Pausing freezes the score and the ball's x for a second, and Continue resumes scoring.
		GameRun.tapHud(game, "pause.svg");
		int score = GameRun.shownScore(game);
		float x = GameRun.ball(game).getX();
		Device.idle(1);
		assertTrue(game.isPaused());
		assertEquals(score, GameRun.shownScore(game));
		assertEquals(x, GameRun.ball(game).getX(), 0.01);
		GameRun.tapHud(game, "Continue");
		assertFalse(game.isPaused());
		GameRun.fly(game, 1);
		assertTrue(GameRun.shownScore(game) > score);

		// Back toggles the pause: the first press pauses and shows Continue, the second resumes.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isPaused());
		assertNotNull(GameRun.hud(game, "Continue"));
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(game.isPaused());

		// A system onPause also pauses the round and stops the music.
		new Instrumentation().callActivityOnPause(game);
		assertTrue(game.isPaused());
		assertNull("the music stops", GameRun.currentMusic(game));
	}

	@Test
	public void pauseMenuTogglesSoundAndMusicAndChangesTheTrack() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		Music music = GameRun.currentMusic(game);
		GameRun.tapHud(game, "pause.svg");
		// Music is off while paused.
		assertNull(GameRun.currentMusic(game));

		// Each tap flips the global flag, so two taps restore it.
		GameRun.tapHud(game, "menu/sound.svg");
		assertFalse(Global.isSoundEnabled());
		GameRun.tapHud(game, "menu/sound.svg");
		assertTrue(Global.isSoundEnabled());
		GameRun.tapHud(game, "menu/music.svg");
		assertFalse(Global.isMusicEnabled());
		GameRun.tapHud(game, "menu/music.svg");
		assertTrue(Global.isMusicEnabled());

		// The next-song arrow changes both the name and the Music object. The previous arrow
		// returns to the same song and the same object, checked by identity.
		String song = GameRun.songName(game);
		Device.tap(game, GameRun.songButton(game, true), true);
		Device.idle(0.6);
		assertFalse(song.equals(GameRun.songName(game)));
		assertFalse(music == GameRun.currentMusic(game));
		Device.tap(game, GameRun.songButton(game, false), true);
		Device.idle(0.6);
		assertEquals(song, GameRun.songName(game));
		assertTrue(music == GameRun.currentMusic(game));
	}

	@Test
	public void pauseMenuOpensUpgradesAchievementsAndLeaderboardsSwitchesDifficultyAndQuits() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		GameRun.fly(game, 1);
		GameRun.tapHud(game, "pause.svg");

		// Each pause-menu item starts its screen. The leaderboards intent needs a second before it
		// appears.
		GameRun.tapHud(game, "Upgrades");
		assertEquals(CustomizeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		GameRun.tapHud(game, "Achievements");
		assertEquals(AchievementsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		GameRun.tapHud(game, "Scoreboard");
		Device.idle(1);
		Intent leaderboards = shadowOf(game).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", leaderboards.getAction());

		// Choosing Normal leaves the pause and starts a new round on Normal, with score 0 and the
		// cannon loaded.
		GameRun.tapHud(game, "Difficulty");
		GameRun.tapHud(game, "Normal");
		Device.idle(1.5);
		assertFalse(game.isPaused());
		assertEquals(Difficulty.NORMAL, Global.getInstance().getDifficulty());
		assertEquals("a new round", 0, GameRun.shownScore(game));
		assertNotNull("the cannon is loaded", GameRun.scene(game, "game/ball.svg"));

		GameRun.tapHud(game, "pause.svg");
		// Quit finishes the activity within two seconds.
		GameRun.tapHud(game, "Quit");
		Device.idle(2);
		assertTrue(game.isFinishing());
	}

	@Test
	public void aStarInTheBallsWayGivesItsPointsAndAnIconOnAWallIsRemoved() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		// flyUntilIcon flies on until an icon of the given class appears. The star is placed just
		// right of the ball, so the next frame takes it: it is removed, at least 100 is added, one
		// star sound plays and a "100" text rises.
		Star star = GameRun.flyUntilIcon(game, Star.class);
		IShape ball = GameRun.ball(game);
		int score = GameRun.shownScore(game);
		int sounds = GameRun.sound(game, "star.ogg").getPlayCount();
		star.setPosition(ball.getX() + ball.getWidth(), ball.getY());
		Device.idle(0.1);
		assertFalse(star.hasParent());
		assertTrue(GameRun.shownScore(game) >= score + 100);
		assertEquals(sounds + 1, GameRun.sound(game, "star.ogg").getPlayCount());
		assertNotNull("the points fly up", GameRun.scene(game, "100"));

		// An icon moved onto the next wall's position is removed.
		GameIcon icon = GameRun.flyUntilIcon(game, GameIcon.class);
		RectangularShape wall = GameRun.nextWall(game, ball);
		icon.setPosition(wall.getX(), wall.getY());
		Device.idle(0.1);
		assertFalse(icon.hasParent());
	}

	@Test
	public void aNewBestScoreShowsTheNewRecordBanner() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		// The first round crashes straight away and the second flies. No banner shows after 10
		// seconds, and the banner appears once flyPast reaches 1000.
		GameRun.crash(game);
		Device.idle(2.5);
		GameRun.playAgain(game);
		GameRun.launch(game);
		GameRun.fly(game, 10);
		assertNull(GameRun.hud(game, Strings.NEW_RECORD.getString()));
		flyPast(game, 1000);
		assertNotNull(GameRun.hud(game, Strings.NEW_RECORD.getString()));
	}

	@Test
	public void aRestartFromThePauseMenuTakesTheBannerAwayAndTheNextRecordShowsItAgain() {
		// A best of 500 on both difficulties makes 1000 a new record on either one.
		DataBase.getInstance().saveNoNameScore(500, Difficulty.EASY);
		DataBase.getInstance().saveNoNameScore(500, Difficulty.NORMAL);
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		GameRun.fly(game, 10);
		flyPast(game, 1000);
		assertNotNull(GameRun.hud(game, Strings.NEW_RECORD.getString()));

		GameRun.tapHud(game, "pause.svg");
		GameRun.tapHud(game, "Difficulty");
		MathUtils.RANDOM.setSeed(2); // a Normal layout that the autopilot flies past 1000
		GameRun.tapHud(game, "Normal");
		Device.idle(1.5);
		// After the difficulty switch, the banner must show again for the new round's record.
		GameRun.launch(game);
		GameRun.fly(game, 10);
		flyPast(game, 1000);
		assertNotNull(GameRun.hud(game, Strings.NEW_RECORD.getString()));
	}

	/** Flies on in short steps until the shown score reaches pScore, for at most 4 seconds. */
	private static void flyPast(GameActivity pGame, int pScore) {
		for (int i = 0; i < 40 && GameRun.shownScore(pGame) < pScore; i++) {
			GameRun.fly(pGame, 0.1);
		}
		// One more short step after the loop gives the banner time to show.
		Device.idle(0.1);
	}

	@Test
	public void musicPlaysTheTracksInTurnAndSoundsPlayOnTheirEventsOnlyWhileEnabled() {
		GameActivity game = GameRun.start();
		GameRun.launch(game);
		// The launch sound plays once.
		assertEquals(1, GameRun.sound(game, "launch.ogg").getPlayCount());
		ArrayList<String> tracks = new ArrayList<String>();
		tracks.add(GameRun.currentMusic(game).getAssetPath());
		GameRun.crash(game);
		assertEquals(1, GameRun.sound(game, "explosion.ogg").getPlayCount());
		// Records each change of track for at most 200 × 0.1 = 20 seconds, until four are seen.
		// Three distinct tracks, with the fourth equal to the first, mean the music cycles through
		// three tracks in turn.
		for (int i = 0; i < 200 && tracks.size() < 4; i++) {
			Device.idle(0.1);
			Music music = GameRun.currentMusic(game);
			if (music != null && !music.getAssetPath().equals(tracks.get(tracks.size() - 1))) {
				tracks.add(music.getAssetPath());
			}
		}
		assertEquals(3, new HashSet<String>(tracks).size());
		assertEquals(tracks.get(0), tracks.get(3));

		// The launch in the new round plays before sound is turned off, which makes 2 launches.
		// With sound and music then off, there is no music and the crash adds no explosion, so the
		// count stays 1.
		GameRun.playAgain(game);
		GameRun.launch(game);
		GameRun.tapHud(game, "pause.svg");
		GameRun.tapHud(game, "menu/sound.svg");
		GameRun.tapHud(game, "menu/music.svg");
		GameRun.tapHud(game, "Continue");
		assertNull(GameRun.currentMusic(game));
		GameRun.crash(game);
		assertEquals(1, GameRun.sound(game, "explosion.ogg").getPlayCount());
		assertEquals(2, GameRun.sound(game, "launch.ogg").getPlayCount());
	}

	@Test
	public void threeShortRoundsOnNormalInTheFirstSessionSwitchToEasyWithAMessage() {
		// Normal was picked in the menu
		CommonPrefs.savePrefs(RuntimeEnvironment.getApplication(), "PREFS_DIFFICULTY", Difficulty.NORMAL.ordinal());
		// Re-initialised after the pref is saved, so the game starts on Normal, as the loop
		// checks.
		Global.init(RuntimeEnvironment.getApplication());
		GameActivity game = GameRun.start();
		for (int round = 0; round < 3; round++) {
			assertEquals(Difficulty.NORMAL, Global.getInstance().getDifficulty());
			// Three short rounds on Normal switch the next round to Easy and show the
			// DIFFICULTY_SWITCH message.
			GameRun.round(game, false);
			GameRun.playAgain(game);
		}
		assertEquals(Difficulty.EASY, Global.getInstance().getDifficulty());
		AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		assertEquals(Strings.DIFFICULTY_SWITCH.getString(), shadowOf(message).getMessage().toString());
	}

	@Test
	public void withTheLavaUpgradeTheGameLoadsTheLavaThemeAndTogglingItRecreatesTheGame() {
		GameRun.newProcess();
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		Device.idle(2.5);
		GameRun.dismissDialog();
		Device.idle(1);
		GameActivity game = controller.get();
		// The default theme's ground is loaded first.
		assertNotNull(GameRun.asset(game, "ground/default/1.svg"));

		GameRun.tapHud(game, "pause.svg");
		GameRun.tapHud(game, "Upgrades");
		// Enabling upgrade 8 while Upgrades is open, then pausing and resuming, destroys the game
		// within three seconds. The controller then holds a new activity with the lava ground and
		// walls, and disabling it brings back the default ground.
		CustomManager.getInstance().getCustom(8).setEnabled(true);
		controller.pause().resume();
		Device.idle(3);
		assertTrue(game.isDestroyed());
		game = controller.get();
		assertNotNull(GameRun.asset(game, "ground/lava/1.svg"));
		assertNotNull(GameRun.asset(game, "obstacles/lava/wall/"));

		CustomManager.getInstance().getCustom(8).setEnabled(false);
		controller.pause().resume();
		Device.idle(3);
		assertNotNull(GameRun.asset(controller.get(), "ground/default/1.svg"));
	}
}
