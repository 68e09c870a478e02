package br.com.lanriza;

import android.app.Activity;
import android.content.Context;

import br.com.lanriza.achievement.AchievementsSync;
import br.com.lanriza.activity.GameActivity;
import br.com.lanriza.game.GameOverContainer;

import com.facebook.Request;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.example.games.basegameutils.GameHelper;
import com.twitter.api.TwitterApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the online jobs' tests: the service stand-ins start clean, and the activities a test
 * starts are stopped after it (which signs their Play Games clients out).
 */
public abstract class Online {

	private final List<ActivityController<?>> mStarted = new ArrayList<>();

	@Before
	public void cleanServices() throws Exception {
		Games.Leaderboards.reset();
		Games.Achievements.reset();
		GameHelper.setSignInCancelled(false);
		Request.clearExecutedRequests();
		TwitterApi.start().reset();
		AchievementsSync.getInstance().setNeedsSync(true);
		Global.setFirstLaunch(false);
	}

	@After
	public void stopActivities() {
		for (ActivityController<?> controller : mStarted) {
			controller.pause().stop();
		}
	}

	protected <T extends Activity> T start(Class<T> pClass) {
		ActivityController<T> controller = Robolectric.buildActivity(pClass).setup();
		mStarted.add(controller);
		Device.idle(0.1);
		return controller.get();
	}

	/** The menu as left by a session signed in to Play Games: it signs in again on its start. */
	protected void signedInBefore() {
		RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SERVICE_MANAGER_PREFS", Context.MODE_PRIVATE).edit()
				.putBoolean("PLAY_SERVICE_MANAGER_KEY", true).commit();
	}

	/** A client of another device, signed in to the same account. */
	protected static GoogleApiClient otherDevice() {
		GoogleApiClient client = new GoogleApiClient(pHint -> {});
		client.connect();
		Device.idle(0.1);
		return client;
	}

	/** The achievement as Play Games has it now (pNumber 7 is CgkI-lanriza-ach-07). */
	protected static Achievement playGames(int pNumber) {
		String id = String.format("CgkI-lanriza-ach-%02d", pNumber);
		AchievementBuffer[] loaded = new AchievementBuffer[1];
		Games.Achievements.load(otherDevice(), false).setResultCallback(pResult -> loaded[0] = pResult.getAchievements());
		Device.idle(0.1);
		for (int i = 0; i < loaded[0].getCount(); i++) {
			if (loaded[0].get(i).getAchievementId().equals(id)) {
				return loaded[0].get(i);
			}
		}
		return null;
	}

	/**
	 * A loaded GameActivity whose round ended with pScore: the game-over panel is opened as the
	 * round's end opens it (the round itself is not played here).
	 */
	protected GameActivity gameOver(int pScore) throws Exception {
		GameActivity activity = start(GameActivity.class);
		Device.idle(2);
		Field score = GameActivity.class.getDeclaredField("mScore");
		score.setAccessible(true);
		score.setInt(activity, pScore);
		Method open = GameActivity.class.getDeclaredMethod("openGameOverContainer");
		open.setAccessible(true);
		open.invoke(activity);
		Device.idle(0.1);
		return activity;
	}

	protected static GameOverContainer gameOverContainer(GameActivity pActivity) throws Exception {
		Field field = GameActivity.class.getDeclaredField("mGameOverContainer");
		field.setAccessible(true);
		return (GameOverContainer) field.get(pActivity);
	}

	/** Taps a game-over button by its icon: "twitter", "facebook", "leaderboards" or "play". */
	protected static void tapGameOver(GameActivity pActivity, String pIcon) {
		Sprite icon = Device.find(pActivity.getEngine().getCamera().getHUD(), e -> e instanceof Sprite
				&& ((Sprite) e).getTextureRegion() != null && ("gfx/game/icon_" + pIcon + ".svg").equals(((Sprite) e).getTextureRegion().getAssetPath()));
		Device.tap(pActivity, icon, true);
	}

	/** Lets the clock run until pDone holds, waiting for worker threads too (at most 10 s). */
	protected static boolean waitFor(BooleanSupplier pDone) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!pDone.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
			Device.idle(0.05);
		}
		return true;
	}
}
