/*
 * Checks AchievementsSync against the Games service as seen from another device through
 * otherDevice. Steps set there are pulled into the local manager, and local completions and
 * progress are pushed up. Device.idle lets the asynchronous loads finish before the checks. A
 * plain sync runs once and then is skipped until setNeedsSync(true) or the forced overload is
 * used.
 */
package br.com.lanriza.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanriza.Device;
import br.com.lanriza.Online;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsSyncTest extends Online {

	private static final int UNLOCKED = com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED;

	@Test
	public void syncRunsOnceUntilNeededAgainOrForcedAndRetriesAfterAFailedLoad() {
		AchievementsSync sync = AchievementsSync.getInstance();
		Achievement stars = AchievementsManager.getInstance().getAchievement(8);
		// This client is never connected. Syncing with it changes nothing and leaves the sync
		// still to run, so the next call with a connected client pulls the 10 steps.
		GoogleApiClient signedOut = new GoogleApiClient(pHint -> {});
		GoogleApiClient client = otherDevice();
		Games.Achievements.setStepsImmediate(client, "CgkI-lanriza-ach-08", 10);

		sync.syncAchievements(signedOut);
		Device.idle(0.1);
		assertEquals(0, stars.getCurrent());
		sync.syncAchievements(client);
		Device.idle(0.1);
		assertEquals(10, stars.getCurrent());

		// After one successful sync, a plain call is skipped and the local value stays 10. Forcing
		// it with true pulls the server's 20.
		Games.Achievements.setStepsImmediate(client, "CgkI-lanriza-ach-08", 20);
		sync.syncAchievements(client);
		Device.idle(0.1);
		assertEquals(10, stars.getCurrent());
		sync.syncAchievements(client, true);
		Device.idle(0.1);
		assertEquals(20, stars.getCurrent());

		Games.Achievements.setStepsImmediate(client, "CgkI-lanriza-ach-08", 30);
		// setNeedsSync(true) makes a plain call run again, which pulls 30.
		sync.setNeedsSync(true);
		sync.syncAchievements(client);
		Device.idle(0.1);
		assertEquals(30, stars.getCurrent());
	}

	@Test
	public void completedSideWinsIncrementalUnlocksByStepsAndTimeIsSentInWholeSteps() {
		AchievementsManager achievements = AchievementsManager.getInstance();
		// 8 is completed only locally, so the service is unlocked with steps at 8's total of 500.
		// The service's 1000 steps on 19 complete 19 locally.
		achievements.getAchievement(8).setCompleted(true);
		// 14 local units of time go up as 3 whole steps, and the local current keeps its 14.
		achievements.getAchievement(15).setCurrent(14);
		achievements.getAchievement(18).setCurrent(2000); // at its total, not yet marked completed
		// An id the service does not know must not stop the other achievements from syncing.
		achievements.getAchievement(1).setPsid("CgkI-lanriza-ach-gone"); // unknown to Play Games
		GoogleApiClient client = otherDevice();
		Games.Achievements.setStepsImmediate(client, "CgkI-lanriza-ach-19", 1000);

		AchievementsSync.getInstance().syncAchievements(client);
		Device.idle(0.1);

		assertEquals(UNLOCKED, playGames(8).getState());
		assertEquals(500, playGames(8).getCurrentSteps());
		assertTrue(achievements.getAchievement(19).isCompleted());
		assertEquals(3, playGames(15).getCurrentSteps());
		assertEquals(14, achievements.getAchievement(15).getCurrent());
		assertTrue(achievements.getAchievement(18).isCompleted());
		assertEquals(UNLOCKED, playGames(18).getState());
	}
}
