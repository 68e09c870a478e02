/*
 * Plays one round with time achievement 13 one second short of its 1800. The unlock first shows as
 * a banner at the top of the HUD, then in the centred list after game over. A fresh init then
 * still has 13 completed and 14's time counted.
 */
package br.com.lanriza.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import br.com.lanriza.Device;
import br.com.lanriza.activity.GameActivity;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnlockInPlayTest {

	@Test
	public void playTimeUnlocksWithABannerThenListsItAfterGameOverAndKeepsItAfterRestart() {
		AchievementsManager manager = AchievementsManager.getInstance();
		manager.getAchievement(13).setCurrent(1799); // 29:59 played in earlier rounds
		GameActivity game = Device.start(GameActivity.class);
		Device.idle(3);
		ShadowDialog.getLatestDialog().dismiss(); // how to play, on the first launch
		Device.idle(1);
		// The touch starts the round, so play time begins to run.
		Device.touch(game, MotionEvent.ACTION_DOWN, 400, 240);

		// Waits at most 40 × 0.1 = 4 seconds for 13 to complete.
		for (int i = 0; i < 40 && !manager.getAchievement(13).isCompleted(); i++)
			Device.idle(0.1);
		// 0.6 seconds for the banner to slide in to y 0.
		Device.idle(0.6);
		assertEquals(0f, panel(game, "Frequent Flyer").getY(), 0.01f); // the top banner
		Device.idle(5);
		assertTrue(panel(game, "Frequent Flyer").getY() > 0); // the game-over list, centred

		AchievementsManager.init(RuntimeEnvironment.getApplication());
		Achievement restarted = AchievementsManager.getInstance().getAchievement(13);
		assertTrue(restarted.isCompleted());
		// Play goes on past the unlock, so the saved time can be above 1800.
		assertTrue(restarted.getCurrent() >= 1800);
		assertTrue(AchievementsManager.getInstance().getAchievement(14).getCurrent() >= 1800);
	}

	/** The visible HUD panel that shows the title, last found (the centre panels come after the banner). */
	private static Sprite panel(GameActivity pGame, String pTitle) {
		// Every visible HUD sprite that contains the title replaces the previous match, so the
		// last one found wins. The assert fails the run if no panel shows the title.
		Sprite found = null;
		IEntity hud = pGame.getEngine().getCamera().getHUD();
		for (int i = 0; i < hud.getChildCount(); i++) {
			IEntity child = hud.getChild(i);
			if (child instanceof Sprite && child.isVisible() && Device.find(child, Device.text(pTitle)) != null)
				found = (Sprite) child;
		}
		assertNotNull(found);
		return found;
	}
}
