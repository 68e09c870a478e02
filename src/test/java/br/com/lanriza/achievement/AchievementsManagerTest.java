/*
 * Checks AchievementsManager in four ways: the loaded definitions against fixed rules, the order
 * that queue() keeps, what init() credits from saved best scores and linked achievements, and how
 * addCurrent and setCompleted progress is reported and kept. The manager is a singleton read
 * through getInstance. Progress is written with saveToFile and read back by a fresh init. After
 * each init the tests call getInstance again and check the state that was loaded from the saved
 * file.
 */
package br.com.lanriza.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanriza.Difficulty;
import br.com.lanriza.custom.Custom;
import br.com.lanriza.custom.CustomManager;
import br.com.lanriza.database.DataBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementsManagerTest {

	/**
	 * Ids of the achievements that count in steps and so have a total above 1; every other id must
	 * have a total of exactly 1.
	 */
	private static final List<Integer> COUNTED = Arrays.asList(8, 10, 13, 14, 15, 18, 19);

	@Test
	public void definitionsFitTheRules() {
		ArrayList<Achievement> achievements = AchievementsManager.getInstance().getAchievements();
		assertEquals(25, achievements.size());
		Set<Integer> ids = new HashSet<>();
		int lastIndex = 0;
		int points = 0;
		for (Achievement a : achievements) {
			ids.add(a.getId());
			// The loaded list must be in strictly rising index order.
			assertTrue("index order " + a.getId(), a.getIndex() > lastIndex);
			lastIndex = a.getIndex();
			// The psid is the id padded to two digits, so id 8 gives "CgkI-lanriza-ach-08", the
			// form the sync tests use.
			assertEquals(String.format("CgkI-lanriza-ach-%02d", a.getId()), a.getPsid());
			// Only ids 13 to 15 are of type "time"; all others are "unit".
			assertEquals(a.getId() >= 13 && a.getId() <= 15 ? "time" : "unit", a.getType());
			assertTrue("total " + a.getId(), COUNTED.contains(a.getId()) ? a.getTotal() > 1 : a.getTotal() == 1);
			assertTrue(!a.isCompleted() && a.getCurrent() == 0 && a.getPoints() > 0);
			// Titles fit in 40 characters and descriptions in 80, in both languages, and the Br
			// texts must not be empty.
			assertTrue(a.getEnT().length() <= 40 && a.getBrT().length() <= 40 && !a.getBrT().isEmpty());
			assertTrue(a.getEnD().length() <= 80 && a.getBrD().length() <= 80 && !a.getBrD().isEmpty());
			points += a.getPoints();
		}
		// No id repeats among the 25 entries.
		assertEquals(25, ids.size());
		assertTrue(ids.contains(1) && ids.contains(25));
		AchievementsManager m = AchievementsManager.getInstance();
		// Each higher tier of a pair needs a larger total than the lower one: 8 before 18, 10
		// before 19, and 13 before 14 before 15.
		assertTrue(m.getAchievement(8).getTotal() < m.getAchievement(18).getTotal());
		assertTrue(m.getAchievement(10).getTotal() < m.getAchievement(19).getTotal());
		assertTrue(m.getAchievement(13).getTotal() < m.getAchievement(14).getTotal());
		assertTrue(m.getAchievement(14).getTotal() < m.getAchievement(15).getTotal());
		// Every upgrade must cost no more than the sum of all achievement points, so each one can
		// be bought.
		for (Custom upgrade : CustomManager.getInstance().getItems())
			assertTrue(upgrade.getPoints() <= points);
	}

	@Test
	public void aSharedIndexLeavesTheOrderAsLoaded() {
		// The list is a copy, but its elements are the manager's own achievements, so setIndex
		// changes them.
		ArrayList<Achievement> achievements = new ArrayList<>(AchievementsManager.getInstance().getAchievements().subList(0, 3));
		// The third achievement gets the second one's index. queue must then return the list in
		// its loaded order, so a tie does not swap the two.
		achievements.get(2).setIndex(achievements.get(1).getIndex());
		assertEquals(achievements, AchievementsManager.queue(achievements));
	}

	@Test
	public void bestScoresAndLinkedAchievementsAreCreditedAtStart() {
		// A Normal best of 250000 credits 4, 5, 6 and 16 at init, while the Easy best of 999
		// leaves 1 open.
		DataBase.getInstance().saveNoNameScore(250000, Difficulty.NORMAL);
		DataBase.getInstance().saveNoNameScore(999, Difficulty.EASY);
		AchievementsManager manager = AchievementsManager.getInstance();
		// 8 and 15 are completed before the save. At init, 15 credits the lower time tiers 13 and
		// 14, and 8's total of 500 becomes 18's current while 18 stays open.
		manager.setCompleted(manager.getAchievement(8));
		manager.setCompleted(manager.getAchievement(15));
		manager.saveToFile();

		AchievementsManager.init(RuntimeEnvironment.getApplication());
		AchievementsManager started = AchievementsManager.getInstance();
		for (int id : new int[] {4, 5, 6, 16, 13, 14})
			assertTrue("completed " + id, started.getAchievement(id).isCompleted());
		for (int id : new int[] {1, 17, 18})
			assertFalse("open " + id, started.getAchievement(id).isCompleted());
		assertEquals(500, started.getAchievement(18).getCurrent());
	}

	@Test
	public void progressCompletesAtItsTotalOnceAndSurvivesARestart() {
		AchievementsManager manager = AchievementsManager.getInstance();
		List<Achievement> told = new ArrayList<>();
		// The listener records every achievement it is told about, so it also catches a repeated
		// notification.
		manager.setAchievementsListener(told::add);
		Achievement stars = manager.getAchievement(8);
		// 499 of a 500 total leaves 8 open. The next 1 reaches 500 and completes it. The extra 5
		// and the second setCompleted neither notify again nor push current past 500.
		manager.addCurrent(stars, 499);
		assertFalse(stars.isCompleted());
		manager.addCurrent(stars, 1);
		manager.addCurrent(stars, 5);
		manager.setCompleted(stars);
		assertEquals(Arrays.asList(stars), told);
		assertEquals(500, stars.getCurrent());
		// 40 steps on 19, which stay open, show that partial progress is saved as well.
		manager.addCurrent(manager.getAchievement(19), 40);
		manager.setNeedsShowInfo(false);
		manager.saveToFile();

		AchievementsManager.init(RuntimeEnvironment.getApplication());
		AchievementsManager restarted = AchievementsManager.getInstance();
		assertTrue(restarted.getAchievement(8).isCompleted());
		assertEquals(40, restarted.getAchievement(19).getCurrent());
		// Only 8 is completed, so its 15 points are the whole score after the restart.
		assertEquals(15, restarted.getPoints());
		// The needsShowInfo flag also survives the save.
		assertFalse(restarted.needsShowInfo());
	}
}
