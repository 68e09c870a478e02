/*
 * Drives AchievementsStats against the shared manager and checks exactly which ids are completed.
 * refresh reports the difficulty, the score and the round's time, stars and walls. restart begins
 * a new round, and onGameOver feeds the streak of short rounds. Within a round, stars and walls
 * from successive refresh calls add up. Time, stars and walls also add up across rounds into the
 * counted tiers.
 */
package br.com.lanriza.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanriza.Difficulty;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsStatsTest {

	private AchievementsManager mManager;
	private AchievementsStats mStats;

	@Before
	public void setUp() {
		mManager = AchievementsManager.getInstance();
		mStats = new AchievementsStats(mManager);
		// Each test begins with a fresh round.
		mStats.restart();
	}

	@Test
	public void scoresUnlockTheTiersOfTheirDifficulty() {
		// An Easy score of 100000 completes the three Easy tiers 1 to 3. A Normal score of 599999
		// adds 4 to 6, 16, 17, 20 and 21. Exactly 600000 is the threshold that adds 22.
		mStats.refresh(Difficulty.EASY, 100000, 0, 1, 0);
		assertCompleted(1, 2, 3);
		mStats.refresh(Difficulty.NORMAL, 599999, 0, 0, 0);
		assertCompleted(1, 2, 3, 4, 5, 6, 16, 17, 20, 21);
		mStats.refresh(Difficulty.NORMAL, 600000, 0, 0, 0);
		assertCompleted(1, 2, 3, 4, 5, 6, 16, 17, 20, 21, 22);
	}

	@Test
	public void aRoundWithoutStarsUnlocks12At70000And25At100000() {
		// The first refresh has a star, so the whole round counts as having stars. The later
		// starless 100000 then gives only the score tiers 4 to 6, not 12 or 25.
		mStats.refresh(Difficulty.NORMAL, 9000, 0, 1, 0);
		mStats.refresh(Difficulty.NORMAL, 100000, 0, 0, 0); // a star earlier in this round
		assertCompleted(4, 5, 6);
		mStats.restart();
		// In a starless Easy round, 70000 adds 12 and 100000 adds both 3 and 25.
		mStats.refresh(Difficulty.EASY, 70000, 0, 0, 0);
		assertCompleted(1, 2, 4, 5, 6, 12);
		mStats.refresh(Difficulty.EASY, 100000, 0, 0, 0);
		assertCompleted(1, 2, 3, 4, 5, 6, 12, 25);
	}

	@Test
	public void starsAndWallsOfOneRoundUnlock7_23_9_24() {
		// 99 + 1 stars and 49 + 1 walls in one round complete 7 and 9.
		mStats.refresh(Difficulty.NORMAL, 0, 0, 99, 49);
		mStats.refresh(Difficulty.NORMAL, 0, 0, 1, 1);
		assertCompleted(7, 9);
		mStats.restart();
		// 150 + 50 = 200 stars and 80 + 20 = 100 walls in one round are needed before 23 and 24
		// join 7 and 9.
		mStats.refresh(Difficulty.NORMAL, 0, 0, 150, 80);
		assertCompleted(7, 9);
		mStats.refresh(Difficulty.NORMAL, 0, 0, 50, 20);
		assertCompleted(7, 9, 23, 24);
	}

	@Test
	public void timeStarsAndWallsCountUpAcrossRounds() {
		// Three rounds give time 1000 + 799 + 1 = 1800, stars 300 + 199 + 1 = 500 and walls 200 +
		// 49 + 1 = 250. Only the last 1 of each reaches the totals of 13, 8 and 10.
		mStats.refresh(Difficulty.NORMAL, 0, 1000, 300, 200);
		mStats.restart();
		mStats.refresh(Difficulty.NORMAL, 0, 799, 199, 49);
		assertFalse(mManager.getAchievement(8).isCompleted() || mManager.getAchievement(10).isCompleted() || mManager.getAchievement(13).isCompleted());
		mStats.restart();
		mStats.refresh(Difficulty.NORMAL, 0, 1, 1, 1);
		assertTrue(mManager.getAchievement(8).isCompleted() && mManager.getAchievement(10).isCompleted() && mManager.getAchievement(13).isCompleted());
		assertEquals(1800, mManager.getAchievement(14).getCurrent());
		assertEquals(500, mManager.getAchievement(18).getCurrent());
		assertEquals(250, mManager.getAchievement(19).getCurrent());
	}

	@Test
	public void sevenShortGameOversInARowUnlock11() {
		// Six rounds under 2000 on Normal, then exactly 2000, which breaks the streak.
		for (int i = 0; i < 6; i++)
			mStats.onGameOver(1999, Difficulty.NORMAL);
		mStats.onGameOver(2000, Difficulty.NORMAL);
		// Six Easy rounds at 0 begin a new streak, so the streak counts across difficulties and
		// the seventh short round completes 11.
		for (int i = 0; i < 6; i++)
			mStats.onGameOver(0, Difficulty.EASY);
		assertCompleted();
		mStats.onGameOver(1999, Difficulty.NORMAL);
		assertCompleted(11);
	}

	/**
	 * Sorts the completed ids and compares them with pIds exactly. pIds must therefore be
	 * ascending and list every completed id, and no arguments means nothing is completed.
	 */
	private void assertCompleted(Integer... pIds) {
		List<Integer> completed = mManager.getAchievements().stream().filter(Achievement::isCompleted)
				.map(Achievement::getId).sorted().collect(Collectors.toList());
		assertEquals(Arrays.asList(pIds), completed);
	}
}
