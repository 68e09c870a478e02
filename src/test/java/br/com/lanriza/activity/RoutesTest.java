package br.com.lanriza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import br.com.lanriza.Device;
import br.com.lanriza.Strings;
import br.com.lanriza.menu.icon.Icon;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

	@Test
	public void menuIconsOpenTheAchievementsAndUpgradesScreens() {
		MainMenuActivity menu = Device.start(MainMenuActivity.class);
		Device.idle(12); // the splash, then the icons take touches
		tapIcon(menu, "achievements.svg");
		assertEquals(AchievementsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		tapIcon(menu, "upgrades.svg");
		assertEquals(CustomizeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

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

	private static void tapIcon(MainMenuActivity pMenu, String pAsset) {
		Icon icon = Device.find(pMenu.getEngine().getScene(), e -> e instanceof Icon && ((Icon) e).getTextureRegion().getAssetPath().endsWith(pAsset));
		Device.tap(pMenu, icon, false);
	}

	private static void tapHudText(GameActivity pGame, String pText) {
		RectangularShape text = Device.find(pGame.getEngine().getCamera().getHUD(), Device.text(pText).and(e -> e.isVisible()));
		Device.tap(pGame, text, true);
	}
}
