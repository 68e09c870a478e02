/*
 * Follows one player session and checks where ads appear. The main menu has no banner after the
 * splash. The credits view, the achievements and customize screens and the game-over panel each
 * show one. An interstitial is recorded both when play is tapped on game over and when quitting
 * from the pause menu. hasBanner searches a window's view tree for an AdView.
 */
package br.com.lanriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import br.com.lanriza.activity.AchievementsActivity;
import br.com.lanriza.activity.CustomizeActivity;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.activity.MainMenuActivity;

import com.google.android.gms.ads.AdView;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends Online {

	@Test
	public void bannersShowOnSubViewsGameOverAndScreensInterstitialsOnPlayAndQuit() throws Exception {
		MainMenuActivity menu = start(MainMenuActivity.class);
		Device.idle(12);
		assertFalse(hasBanner(menu.getWindow().getDecorView()));
		// The credits icon is found by its SVG asset path; false means a scene entity, so the
		// camera offset is applied to the tap.
		Device.tap(menu, (Sprite) Device.find(menu.getEngine().getScene(), e -> e instanceof Sprite
				&& "gfx/menu/icons/credits.svg".equals(((Sprite) e).getTextureRegion().getAssetPath())), false);
		assertTrue(hasBanner(menu.getWindow().getDecorView()));
		assertTrue(hasBanner(start(AchievementsActivity.class).getWindow().getDecorView()));
		assertTrue(hasBanner(start(CustomizeActivity.class).getWindow().getDecorView()));

		// Play on the game-over panel, 5 minutes after the game started: the ad, then the next round.
		GameActivity game = gameOver(100);
		assertTrue(hasBanner(game.getWindow().getDecorView()));
		// Backdating TIME_CREATE by 301 s puts the game past the wait that a game-over
		// interstitial needs, the same bound InterstitialAdManagerTest checks.
		CommonPrefs.savePrefs(game, "TIME_CREATE", System.currentTimeMillis() - 301000L);
		tapGameOver(game, "play");
		Device.idle(1);
		// A nonzero TIME_SHOW means an interstitial was recorded before the panel closed.
		assertNotEquals(0L, CommonPrefs.getLong(game, "TIME_SHOW", 0L));
		assertFalse(gameOverContainer(game).isOpened());

		// Quit from the pause menu of another game: the ad, then the game closes.
		GameActivity quit = start(GameActivity.class);
		Device.idle(2);
		// Back opens the pause menu on the HUD; the half second lets it appear before its Quit
		// text is tapped with HUD coordinates.
		quit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.idle(0.5);
		Device.tap(quit, (Text) Device.find(quit.getEngine().getCamera().getHUD(), Device.text(Strings.QUIT.getString())), true);
		Device.idle(2);
		assertNotEquals(0L, CommonPrefs.getLong(quit, "TIME_SHOW", 0L));
		assertTrue(quit.isFinishing());
	}

	/**
	 * Searches depth first and returns true at the first AdView found.
	 */
	private static boolean hasBanner(View pView) {
		if (pView instanceof AdView) {
			return true;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				if (hasBanner(((ViewGroup) pView).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
