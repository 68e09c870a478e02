/*
 * Checks the upgrade definitions that CustomManager loads, the ordering returned by its queue
 * method, and that loading switches off stored upgrades the player's points cannot pay for.
 * CustomManager and AchievementsManager are singletons. CustomManager.init rebuilds the manager
 * from the saved state, which is how the last test sees what saveToFile wrote.
 */
package br.com.lanriza.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import br.com.lanriza.achievement.AchievementsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomManagerTest {

	@Test
	public void definitionsFitTheRules() {
		ArrayList<Custom> upgrades = CustomManager.getInstance().getItems();
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		assertEquals(8, upgrades.size());
		Set<Integer> groups = new HashSet<>();
		// The upgrade at index 1, id 2, gives the shield group. Ids 2 to 5 must share it, and
		// every other upgrade needs a group of its own, which HashSet.add enforces by returning
		// false on a repeat.
		int shieldGroup = upgrades.get(1).getGroupId();
		for (int position = 0; position < upgrades.size(); position++) {
			Custom upgrade = upgrades.get(position);
			assertEquals(position + 1, upgrade.getId()); // the row picture is custom_<position + 1>
			assertFalse(upgrade.isEnabled());
			assertTrue(upgrade.getPoints() > 0 && !upgrade.getEnT().isEmpty() && !upgrade.getBrD().isEmpty());
			boolean shield = upgrade.getId() >= 2 && upgrade.getId() <= 5;
			assertEquals(shield, upgrade.getGroupId() == shieldGroup);
			if (!shield)
				assertTrue("own group " + upgrade.getId(), groups.add(upgrade.getGroupId()));
			// From id 3 on, each shield tier must cost more than the tier before it.
			if (upgrade.getId() > 2 && shield)
				assertTrue(upgrade.getPoints() > upgrades.get(position - 1).getPoints());
			// getIdentifier returns 0 for a missing drawable, so both the custom_ picture and the
			// custom_d_ picture must exist for every id.
			assertNotEquals(0, resources.getIdentifier("custom_" + (position + 1), "drawable", "br.com.lanriza"));
			assertNotEquals(0, resources.getIdentifier("custom_d_" + (position + 1), "drawable", "br.com.lanriza"));
		}
	}

	@Test
	public void aSharedIndexLeavesTheOrderAsLoaded() {
		// Works on a copy of the first three upgrades and gives the third the same index as the
		// second. queue must return the list unchanged, so tied indexes keep the order in which
		// the upgrades were loaded.
		ArrayList<Custom> upgrades = new ArrayList<>(CustomManager.getInstance().getItems().subList(0, 3));
		upgrades.get(2).setIndex(upgrades.get(1).getIndex());
		assertEquals(upgrades, CustomManager.queue(upgrades));
	}

	@Test
	public void pointsBelowItsCostSwitchAStoredUpgradeOffAtStart() {
		AchievementsManager achievements = AchievementsManager.getInstance();
		achievements.setCompleted(achievements.getAchievement(3)); // 25 points
		achievements.setCompleted(achievements.getAchievement(7)); // 15 points
		achievements.saveToFile();
		CustomManager upgrades = CustomManager.getInstance();
		assertEquals(2, upgrades.getAvailableUpgradesCount()); // plasma trail 20, Shield I 40
		upgrades.getCustom(2).setEnabled(true);
		upgrades.getCustom(8).setEnabled(true); // lava theme, 450
		upgrades.saveToFile();

		// The two achievements give 25 + 15 = 40 points. After the reload, id 2 at 40 points stays
		// enabled, while id 8 at 450 points is switched off.
		CustomManager.init(RuntimeEnvironment.getApplication());
		assertTrue(CustomManager.getInstance().getCustom(2).isEnabled());
		assertFalse(CustomManager.getInstance().getCustom(8).isEnabled());
	}
}
