/*
 * Enables and saves four upgrades, then starts a game and dismisses the first-launch dialog. A
 * touch starts a round, after which the test checks the effect of each upgrade. The effects are
 * lava ground sprites in the scene, a shield miniature in the HUD labelled 2, the stats manager's
 * multiplier limit, and the colour initializer field. field() reads private GameActivity fields by
 * reflection.
 */
package br.com.lanriza.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import br.com.lanriza.Device;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.game.StatsManager;
import br.com.lanriza.game.icon.Miniature;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradesInPlayTest {

	@Test
	public void enabledUpgradesActInTheNextRound() throws Exception {
		CustomManager upgrades = CustomManager.getInstance();
		for (int id : new int[] {1, 3, 7, 8}) // plasma trail, Shield II, score multiplier, lava theme
			upgrades.getCustom(id).setEnabled(true);
		upgrades.saveToFile();

		GameActivity game = Device.start(GameActivity.class);
		Device.idle(3);
		ShadowDialog.getLatestDialog().dismiss(); // how to play, on the first launch
		Device.idle(1);
		// A touch at (400, 240) starts the round, and the 2.5-second idle lets it build its scene
		// and HUD.
		Device.touch(game, MotionEvent.ACTION_DOWN, 400, 240);
		Device.idle(2.5);

		assertNotNull(Device.find(game.getEngine().getScene(),
				e -> e instanceof Sprite && e.isVisible() && ((Sprite) e).getTextureRegion().getAssetPath().startsWith("gfx/game/ground/lava/")));
		Miniature shields = Device.find(game.getEngine().getCamera().getHUD(), e -> e instanceof Miniature && e.isVisible()
				&& ((Sprite) e).getTextureRegion().getAssetPath().endsWith("shield.svg"));
		assertNotNull(Device.find(shields, Device.text("2")));
		// With the score multiplier enabled, StatsManager is expected to report a multiplier limit
		// of 18.
		assertEquals(18, ((StatsManager) field(game, "mStatsManager")).getScoreMultiplierLimit());
		// The same object in both fields means that, with the plasma trail enabled, the normal
		// colour initializer is the plasma one.
		assertSame(field(game, "mPlasmaColorInitializer"), field(game, "mNormalColorInitializer"));
	}

	/**
	 * setAccessible lifts Java's access check so a private field can be read. An unknown name
	 * makes getDeclaredField throw NoSuchFieldException.
	 */
	private static Object field(GameActivity pGame, String pName) throws Exception {
		Field field = GameActivity.class.getDeclaredField(pName);
		field.setAccessible(true);
		return field.get(pGame);
	}
}
