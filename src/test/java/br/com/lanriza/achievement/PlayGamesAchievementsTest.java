/*
 * Runs unlocks through the real activities. When the game is signed in, an unlock made during play
 * is sent to Play Games. When it is signed out, the top banner shows on the HUD instead. Signing
 * in on the main menu syncs unlocks and steps both ways and saves the result. signedInBefore,
 * otherDevice and playGames come from Online.
 */
package br.com.lanriza.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanriza.Device;
import br.com.lanriza.Online;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.activity.MainMenuActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.anddev.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesAchievementsTest extends Online {

	private static final int UNLOCKED = com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED;

	@Test
	public void unlockedInPlayGoesToPlayGamesWhenSignedInElseTheTopBannerShows() {
		AchievementsManager achievements = AchievementsManager.getInstance();
		GameActivity signedOut = start(GameActivity.class);
		// Two seconds for the game scene to load before an unlock is made.
		Device.idle(2);
		achievements.setCompleted(achievements.getAchievement(9));
		// 0.6 seconds for the banner to appear.
		Device.idle(0.6);
		assertTrue(topBannerShows(signedOut, achievements.getAchievement(9)));
		assertFalse(playGames(9).getState() == UNLOCKED);

		// Signed in on the menu in an earlier session: the game signs in with it.
		signedInBefore();
		start(MainMenuActivity.class);
		GameActivity signedIn = start(GameActivity.class);
		Device.idle(2);
		achievements.setCompleted(achievements.getAchievement(7));
		Device.idle(0.6);
		assertEquals(UNLOCKED, playGames(7).getState());
		assertFalse(topBannerShows(signedIn, achievements.getAchievement(7)));
	}

	@Test
	public void signingInSyncsUnlocksAndStepsBothWaysAndSavesThem() {
		AchievementsManager achievements = AchievementsManager.getInstance();
		// Local state is 1 completed, 8 at 120 and 13 at 203. Remote state is 2 unlocked, 10 at
		// 100 and 14 at 30 steps.
		achievements.getAchievement(1).setCompleted(true);
		achievements.getAchievement(8).setCurrent(120);
		achievements.getAchievement(13).setCurrent(203);
		GoogleApiClient otherDevice = otherDevice();
		Games.Achievements.unlockImmediate(otherDevice, "CgkI-lanriza-ach-02");
		Games.Achievements.setStepsImmediate(otherDevice, "CgkI-lanriza-ach-10", 100);
		Games.Achievements.setStepsImmediate(otherDevice, "CgkI-lanriza-ach-14", 30);

		signedInBefore();
		start(MainMenuActivity.class);
		Device.idle(0.5);

		// Pushed up: 1 unlocked, 8's 120 steps, and 13's 203 of time sent as 50 steps.
		assertEquals(UNLOCKED, playGames(1).getState());
		assertEquals(120, playGames(8).getCurrentSteps());
		assertEquals(50, playGames(13).getCurrentSteps());
		// A fresh init reads the file, so these checks prove that the pulled values were saved.
		// The remote 30 steps on 14 arrive as 120 locally.
		AchievementsManager.init(RuntimeEnvironment.getApplication());
		achievements = AchievementsManager.getInstance();
		assertTrue(achievements.getAchievement(2).isCompleted());
		assertEquals(100, achievements.getAchievement(10).getCurrent());
		assertEquals(120, achievements.getAchievement(14).getCurrent());
	}

	private static boolean topBannerShows(GameActivity pGame, Achievement pAchievement) {
		// Looks up the English title as text in the HUD. The banner counts as showing when the
		// panel holding that text is visible, and as not showing when no such text exists.
		IEntity title = Device.find(pGame.getEngine().getCamera().getHUD(), Device.text(pAchievement.getEnT()));
		return title != null && title.getParent().isVisible();
	}
}
