package br.com.lanriza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import br.com.lanriza.Device;
import br.com.lanriza.Strings;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

	@Test
	public void pauseMenuOpensTheAchievementsAndUpgradesScreens() {
		GameActivity game = Device.start(GameActivity.class);
		Device.idle(3);
		ShadowDialog.getLatestDialog().dismiss(); // how to play, on the first launch
		Device.idle(1);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.idle(0.5);

		tapHudText(game, Strings.ACHIEVEMENTS.getString());
		assertEquals(AchievementsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		tapHudText(game, Strings.UPGRADES.getString());
		assertEquals(CustomizeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	private static void tapHudText(GameActivity pGame, String pText) {
		RectangularShape text = Device.find(pGame.getEngine().getCamera().getHUD(), Device.text(pText).and(e -> e.isVisible()));
		Device.tap(pGame, text, true);
	}
}
