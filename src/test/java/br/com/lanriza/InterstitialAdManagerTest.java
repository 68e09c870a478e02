/*
 * Checks InterstitialAdManager's timing rules by backdating the TIME_CREATE and TIME_SHOW
 * preferences instead of waiting. The game-over ad is refused 299 s after creation and allowed at
 * 301 s. The close ad is allowed at once until an ad is shown; after that it is allowed again by
 * the time 201 s have passed.
 */
package br.com.lanriza;

import static br.com.lanriza.InterstitialAdManager.Type.ON_CLOSE_ACTIVITY;
import static br.com.lanriza.InterstitialAdManager.Type.ON_CLOSE_GAME_OVER;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

	@Test
	public void gameOverWaitsFiveMinutesAndClosingWaitsOnlyAfterAnAd() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		InterstitialAdManager.onCreateActivity(activity);
		assertFalse(InterstitialAdManager.canShowAd(activity, ON_CLOSE_GAME_OVER));
		assertTrue(InterstitialAdManager.canShowAd(activity, ON_CLOSE_ACTIVITY));
		CommonPrefs.savePrefs(activity, "TIME_CREATE", System.currentTimeMillis() - 299000L);
		assertFalse(InterstitialAdManager.canShowAd(activity, ON_CLOSE_GAME_OVER));
		CommonPrefs.savePrefs(activity, "TIME_CREATE", System.currentTimeMillis() - 301000L);
		assertTrue(InterstitialAdManager.canShowAd(activity, ON_CLOSE_GAME_OVER));

		// Recording a shown ad blocks both types, even though creation is still 301 s back.
		InterstitialAdManager.onShowAd(activity);
		assertFalse(InterstitialAdManager.canShowAd(activity, ON_CLOSE_GAME_OVER));
		assertFalse(InterstitialAdManager.canShowAd(activity, ON_CLOSE_ACTIVITY));
		CommonPrefs.savePrefs(activity, "TIME_SHOW", System.currentTimeMillis() - 201000L);
		assertTrue(InterstitialAdManager.canShowAd(activity, ON_CLOSE_ACTIVITY));
		// Once 201 s have passed since the ad, closing qualifies but game over does not; game over
		// waits until 301 s.
		assertFalse(InterstitialAdManager.canShowAd(activity, ON_CLOSE_GAME_OVER));
		CommonPrefs.savePrefs(activity, "TIME_SHOW", System.currentTimeMillis() - 301000L);
		assertTrue(InterstitialAdManager.canShowAd(activity, ON_CLOSE_GAME_OVER));
	}
}
