/*
 * Checks AchievementsActivity. Its list rows show progress and the icon, a summary shows points
 * and the unlocked count, and an info dialog appears only on the first open. Its Play Games button
 * signs in, syncs both ways and starts the Play Games achievements screen for a result.
 * assertInfoShowing is shared with CustomizeActivityTest.
 */
package br.com.lanriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanriza.Device;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.AchievementsManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AchievementsActivityTest {

	@Test
	public void listsEachAchievementWithProgressAndTotalsAndShowsTheInfoOnce() {
		AchievementsManager manager = AchievementsManager.getInstance();
		manager.setCompleted(manager.getAchievement(1));
		manager.addCurrent(manager.getAchievement(8), 120);
		manager.addCurrent(manager.getAchievement(13), 900);

		AchievementsActivity activity = Device.start(AchievementsActivity.class);
		// The info dialog shows on the first open, and the helper dismisses it.
		assertInfoShowing(Strings.ACHIEVEMENTS_INFO.getString());
		ListView list = activity.findViewById(R.id.lvAchievements);
		// Robolectric lays out no rows until populateItems is called, so getChildAt would find
		// nothing.
		shadowOf(list).populateItems();

		assertEquals(25, list.getCount());
		// Rows follow the index order, not the id order, so 8 is row 13 and 13 is row 19. Counted
		// rows append "(current/total) ". Time rows append a percentage instead, so 900 of 1800
		// shows "(50%) ".
		assertRow(list.getChildAt(0), "Easy Start", "Score 1,000 points on Easy. (1/1) ", "5\npts", R.drawable.unlocked);
		assertRow(list.getChildAt(13), "Stargazer", "Collect 500 stars in total. (120/500) ", "15\npts", R.drawable.locked);
		assertRow(list.getChildAt(19), "Frequent Flyer", "Play for 30 minutes in total. (50%) ", "10\npts", R.drawable.locked);
		// Only 1 is completed, so the summary shows its 5 points and 1 of 25 unlocked.
		assertEquals("Current points: 5\nUnlocked: 1/25", ((TextView) activity.findViewById(R.id.tvPoints)).getText().toString());

		// On the second open the latest dialog is the dismissed one, so no new info appears.
		Device.start(AchievementsActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void playGamesButtonSignsInSyncsAndAsksForTheAchievementsScreen() {
		AchievementsManager manager = AchievementsManager.getInstance();
		GoogleApiClient server = serverWithTheGamesAchievements(manager);
		Games.Achievements.setStepsImmediate(server, manager.getAchievement(8).getPsid(), 120);
		manager.setCompleted(manager.getAchievement(1));
		// The controller is kept so that the screen can be paused and stopped at the end.
		ActivityController<AchievementsActivity> screen = Robolectric.buildActivity(AchievementsActivity.class).setup();
		AchievementsActivity activity = screen.get();
		ShadowDialog.getLatestDialog().dismiss();

		// The click signs in and syncs; half a second lets the asynchronous calls finish.
		activity.findViewById(R.id.btnAchievements).performClick();
		Device.idle(0.5);

		Intent playGames = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Achievements.SHOW_ACHIEVEMENTS_ACTION, playGames.getAction());
		assertEquals(120, manager.getAchievement(8).getCurrent());
		// The local completion of 1 reached the service.
		assertEquals(com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED, serverState(server, manager.getAchievement(1).getPsid()));

		// Returning from the Play Games screen must refresh the list with the pulled 120 and must
		// not bring the info dialog back.
		shadowOf(activity).receiveResult(playGames, Activity.RESULT_CANCELED, null);
		ListView list = activity.findViewById(R.id.lvAchievements);
		shadowOf(list).populateItems();
		assertEquals("Collect 500 stars in total. (120/500) ", ((TextView) list.getChildAt(13).findViewById(R.id.tvSubtitle)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		screen.pause().stop(); // leaving the screen signs out, so later tests start signed out
	}

	/** The service as set up for the game (PlayConsole's achievements), seen from another device. */
	private static GoogleApiClient serverWithTheGamesAchievements(AchievementsManager pManager) {
		// Clears the service's state, then connects a client. Idle(0) lets the connection callback
		// run before the client is returned.
		Games.Achievements.reset();
		GoogleApiClient server = new GoogleApiClient(pHint -> {});
		server.connect();
		Device.idle(0);
		return server;
	}

	private static int serverState(GoogleApiClient pServer, String pPsid) {
		// An array cell lets the callback set the result. It stays -1 when the psid is not found
		// or the callback has not run.
		int[] state = {-1};
		Games.Achievements.load(pServer, true).setResultCallback(pResult -> {
			for (int i = 0; i < pResult.getAchievements().getCount(); i++)
				if (pResult.getAchievements().get(i).getAchievementId().equals(pPsid))
					state[0] = pResult.getAchievements().get(i).getState();
		});
		Device.idle(0);
		return state[0];
	}

	static void assertInfoShowing(String pMessage) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(pMessage, shadowOf((AlertDialog) dialog).getMessage().toString());
		// The dialog is dismissed, so a later check of ShadowDialog.getLatestDialog can tell
		// whether a new dialog showed.
		dialog.dismiss();
	}

	private static void assertRow(View pRow, String pTitle, String pDescription, String pPoints, int pIcon) {
		assertEquals(pTitle, ((TextView) pRow.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(pDescription, ((TextView) pRow.findViewById(R.id.tvSubtitle)).getText().toString());
		assertEquals(pPoints, ((TextView) pRow.findViewById(R.id.tvPoints)).getText().toString());
		// The icon is identified by the resource id its drawable was created from.
		assertEquals(pIcon, shadowOf(((ImageView) pRow.findViewById(R.id.ivAchLeft)).getDrawable()).getCreatedFromResId());
	}
}
