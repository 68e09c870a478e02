/*
 * Checks CustomizeActivity. Points come from completed achievements. An upgrade can be checked
 * only when the points reach its cost, and checking one unchecks the other in its group. The
 * choices are saved when the screen is left by Back or by Home, which pause and stop it. A fresh
 * CustomManager.init proves the save by reading it back.
 */
package br.com.lanriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanriza.Device;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.AchievementsManager;
import br.com.lanriza.custom.CustomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {

	@Test
	public void checksWhatThePointsReachOnePerGroupAndBackSavesTheChoices() {
		earn(3, 12, 17); // 25 + 30 + 30 = 85 points
		CustomizeActivity activity = Device.start(CustomizeActivity.class);
		AchievementsActivityTest.assertInfoShowing(Strings.UPGRADES_INFO.getString());
		// The header shows the sum of the completed achievements' points.
		assertEquals("Achievement points: 85", ((TextView) activity.findViewById(R.id.tvPoints)).getText().toString());
		ListView list = activity.findViewById(R.id.lvCustomItems);
		shadowOf(list).populateItems();
		// Eight upgrades are listed, whatever the points allow.
		assertEquals(8, list.getCount());
		assertEquals("Shield II", ((TextView) row(list, 2).findViewById(R.id.tvCustomTitle)).getText().toString());
		assertEquals("80\npts", ((TextView) row(list, 2).findViewById(R.id.tvCustomPoints)).getText().toString());

		checkBox(list, 0).performClick(); // Plasma Trail
		checkBox(list, 1).performClick(); // Shield I
		row(list, 2).findViewById(R.id.ivCustom).performClick(); // Shield II, by its picture
		row(list, 3).findViewById(R.id.ivCustom).performClick(); // Shield III costs 140
		shadowOf(list).populateItems();
		assertTrue(checkBox(list, 0).isChecked());
		assertFalse(checkBox(list, 1).isChecked());
		assertTrue(checkBox(list, 2).isChecked());
		assertFalse(checkBox(list, 3).isChecked());
		assertFalse(checkBox(list, 3).isEnabled());
		// An upgrade that cannot be bought shows the custom_d_4 drawable.
		assertEquals(R.drawable.custom_d_4, shadowOf(((ImageView) row(list, 3).findViewById(R.id.ivCustom)).getDrawable()).getCreatedFromResId());

		// Back saves the choices before the screen closes.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		CustomManager.init(RuntimeEnvironment.getApplication());
		CustomManager saved = CustomManager.getInstance();
		assertTrue(saved.getCustom(1).isEnabled());
		assertFalse(saved.getCustom(2).isEnabled());
		assertTrue(saved.getCustom(3).isEnabled());

		activity.findViewById(R.id.btnAchievements).performClick();
		assertEquals(AchievementsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// On the second open the info dialog does not show again.
		Device.start(CustomizeActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingWithHomeSavesTheChoices() {
		earn(3);
		ActivityController<CustomizeActivity> controller = Robolectric.buildActivity(CustomizeActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.lvCustomItems);
		shadowOf(list).populateItems();
		checkBox(list, 0).performClick(); // Plasma Trail
		controller.pause().stop(); // Home; the process may be killed from here on

		CustomManager.init(RuntimeEnvironment.getApplication());
		assertTrue(CustomManager.getInstance().getCustom(1).isEnabled());
	}

	/**
	 * Completes the given ids and saves them, so both the manager and its file hold the points
	 * before an activity reads them.
	 */
	static void earn(int... pIds) {
		AchievementsManager manager = AchievementsManager.getInstance();
		for (int id : pIds)
			manager.setCompleted(manager.getAchievement(id));
		manager.saveToFile();
	}

	private static View row(ListView pList, int pPosition) {
		// The child index is the list position only after populateItems has laid out the rows.
		return pList.getChildAt(pPosition);
	}

	private static CheckBox checkBox(ListView pList, int pPosition) {
		return row(pList, pPosition).findViewById(R.id.cbCustom);
	}
}
