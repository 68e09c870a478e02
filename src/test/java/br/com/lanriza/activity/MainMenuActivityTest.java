/*
 * Robolectric tests that drive the main menu through its AndEngine scene. Each test starts the
 * activity with the start helper it inherits and waits out the splash. It then finds visible
 * sprites by the end of their texture asset path and taps, drags or sends back-key events. Finally
 * it checks the scene, the next started activity, the dialogs or the saved settings. Global and
 * DataBase are shared singletons, so some tests reload the config to show that a value was stored
 * and not only held in memory.
 */
package br.com.lanriza.activity;

import static br.com.lanriza.Device.find;
import static br.com.lanriza.Device.idle;
import static br.com.lanriza.Device.tap;
import static br.com.lanriza.Device.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import br.com.lanriza.Online;
import br.com.lanriza.Difficulty;
import br.com.lanriza.Global;
import br.com.lanriza.database.DataBase;
import br.com.lanriza.menu.CheckBox;
import br.com.lanriza.menu.Credits;
import br.com.lanriza.menu.icon.Icon;
import br.com.lanriza.menu.icon.IconGroup;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends Online {

	private MainMenuActivity mMenu;
	private Scene mScene;

	/**
	 * The 12-second idle lets the splash give way to the menu, and mScene is read only after that
	 * wait. The helpers therefore search the scene shown once the splash is gone, which is what
	 * the splash check in the first test relies on.
	 */
	@Before
	public void startThroughSplash() {
		mMenu = start(MainMenuActivity.class);
		idle(12);
		mScene = mMenu.getEngine().getScene();
	}

	/**
	 * Walks the scene for the first Sprite that is visible, has a texture region, and whose asset
	 * path ends with pAsset. The result is cast to the caller's type. Hidden sprites are skipped,
	 * so the tests treat a null result as the icon not being shown.
	 */
	private <T extends RectangularShape> T sprite(String pAsset) {
		return find(mScene, e -> e instanceof Sprite && e.isVisible() && ((Sprite) e).getTextureRegion() != null
				&& ((Sprite) e).getTextureRegion().getAssetPath().endsWith(pAsset));
	}

	/**
	 * Converts the local point (width / 2, 0) into scene space and keeps its x, so parent offsets
	 * and carousel scrolling are included in the result.
	 */
	private float centreX(IEntity pEntity) {
		RectangularShape shape = (RectangularShape) pEntity;
		return shape.convertLocalToSceneCoordinates(shape.getWidth() / 2, 0)[0];
	}

	/**
	 * Sends both halves of a back press, down then up, so a handler that reacts to either event
	 * sees it.
	 */
	private void pressBack() {
		mMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * The half-second idle lets the animation or action started by the tap run before the caller
	 * asserts.
	 */
	private void tapIcon(String pAsset) {
		tap(mMenu, sprite(pAsset), false);
		idle(0.5);
	}

	@Test
	public void startShowsTheCarouselLogoAndCheckBoxesAfterTheSplash() {
		// The carousel must hold exactly six icons, and each one must be found visible by its
		// asset name.
		IconGroup group = find(mScene, e -> e instanceof IconGroup);
		assertEquals(6, group.getIconsCount());
		for (String icon : new String[] {"play", "achievements", "scoreboard", "upgrades", "help", "credits"}) {
			assertNotNull(icon, sprite("icons/" + icon + ".svg"));
		}
		assertNotNull(sprite("menu/logo.svg"));
		assertNotNull(sprite("menu/sound.svg"));
		assertNotNull(sprite("menu/music.svg"));
		assertNull("the splash is gone", sprite("splash.svg"));
	}

	@Test
	public void draggingSnapsTheNearestIconToTheCentreAndTappingItRunsItsAction() {
		Icon play = sprite("icons/play.svg");
		float centre = centreX(play);
		float y = play.convertLocalToSceneCoordinates(0, play.getHeight() / 2)[1];
		// Presses at the play icon's centre, moves left in 10-pixel steps up to 110 pixels and
		// releases there. After the settle, the upgrades icon must sit at the old centre within 1
		// pixel, meaning the snap chose it as the nearest icon.
		touch(mMenu, MotionEvent.ACTION_DOWN, centre, y);
		for (int dx = 10; dx <= 110; dx += 10) {
			touch(mMenu, MotionEvent.ACTION_MOVE, centre - dx, y);
		}
		touch(mMenu, MotionEvent.ACTION_UP, centre - 110, y);
		idle(0.5);
		Icon upgrades = sprite("icons/upgrades.svg");
		assertEquals(centre, centreX(upgrades), 1);
		tapIcon("icons/upgrades.svg");
		// Tapping the now-centred icon runs its action, which shows here as the next started
		// activity.
		assertEquals(CustomizeActivity.class.getName(), shadowOf(mMenu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playOpensTheDifficultyViewAndEasySavesItAndStartsTheGame() {
		tapIcon("icons/play.svg");
		// While the difficulty view is open, the carousel must be disabled.
		assertFalse(((IconGroup) find(mScene, e -> e instanceof IconGroup)).isEnabled());
		tap(mMenu, sprite("difficulty_easy.svg"), false);
		idle(3);
		assertEquals(Difficulty.EASY, Global.getInstance().getDifficulty());
		// Global.init rebuilds Global from storage, so finding EASY again proves the choice was
		// saved and not merely set.
		Global.init(mMenu);
		assertEquals("saved in COMMON_PREFS", Difficulty.EASY, Global.getInstance().getDifficulty());
		assertEquals(GameActivity.class.getName(), shadowOf(mMenu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backIconLeavesTheDifficultyView() {
		tapIcon("icons/play.svg");
		// After the back icon and a 2-second wait, the carousel is enabled again, the difficulty
		// sprite is gone and no activity has been started.
		tap(mMenu, sprite("icons/back.svg"), false);
		idle(2);
		assertTrue(((IconGroup) find(mScene, e -> e instanceof IconGroup)).isEnabled());
		assertNull(sprite("difficulty_easy.svg"));
		assertNull(shadowOf(mMenu).getNextStartedActivity());
	}

	@Test
	public void helpOpensAndClosesTheHowToPlayDialog() {
		tapIcon("icons/help.svg");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void creditsScrollTheirLinesAndBackReturns() {
		tapIcon("icons/credits.svg");
		Credits credits = find(mScene, e -> e instanceof Credits);
		// The first credit line's y is sampled before and after five seconds; a smaller value
		// means the lines moved up the screen.
		float start = credits.getChild(0).getY();
		idle(5);
		assertTrue(credits.getChild(0).getY() < start);
		pressBack();
		idle(2);
		assertNull(find(mScene, e -> e instanceof Credits));
		assertTrue(((IconGroup) find(mScene, e -> e instanceof IconGroup)).isEnabled());
	}

	@Test
	public void soundAndMusicChoicesAreSavedAndShownAfterARestart() {
		CheckBox sound = sprite("menu/sound.svg");
		CheckBox music = sprite("menu/music.svg");
		// Sound starts unselected. After both boxes are tapped, sound is selected and Global
		// reports sound and music off, so a selected box means the option is off. Switching both
		// on in memory, reloading the config and restarting the menu still shows both selected,
		// which proves the off choice was read back from storage.
		assertFalse(sound.isSelected());
		tap(mMenu, sound, false);
		tap(mMenu, music, false);
		assertTrue(sound.isSelected());
		assertFalse(Global.isSoundEnabled());
		assertFalse(Global.isMusicEnabled());
		Global.enableSound(true);
		Global.enableMusic(true);
		Global.loadConfig(DataBase.getInstance());
		mMenu = start(MainMenuActivity.class);
		idle(12);
		mScene = mMenu.getEngine().getScene();
		assertTrue(((CheckBox) sprite("menu/sound.svg")).isSelected());
		assertTrue(((CheckBox) sprite("menu/music.svg")).isSelected());
	}

	@Test
	public void achievementsAndUpgradesIconsStartTheirScreens() {
		tapIcon("icons/achievements.svg");
		assertEquals(AchievementsActivity.class.getName(), shadowOf(mMenu).getNextStartedActivity().getComponent().getClassName());
		tapIcon("icons/upgrades.svg");
		assertEquals(CustomizeActivity.class.getName(), shadowOf(mMenu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnTheMenuSavesTheFirstLaunchFlagAndCloses() {
		// Back on the menu finishes the activity. Setting the flag to true and then reloading
		// gives false, which shows the press stored the first-launch flag as false.
		pressBack();
		assertTrue(mMenu.isFinishing());
		Global.setFirstLaunch(true);
		Global.loadConfig(DataBase.getInstance());
		assertFalse(Global.isFirstLaunch());
	}
}
