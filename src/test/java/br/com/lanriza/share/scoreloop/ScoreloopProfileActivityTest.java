/*
 * Tests the Scoreloop profile screen against the test Server model. setUp resets the Server, makes
 * AsyncTasks run inline and clears the cached user bitmap, so each test starts with no picture.
 * The first test saves a new name, picks a picture through the chooser result, and syncs
 * achievements in both directions with menu item 1. The second test tries saves that are refused
 * and checks the dialog text for each reason. start() is shared with ScoreloopSyncTest.
 */
package br.com.lanriza.share.scoreloop;

import static br.com.lanriza.share.scoreloop.ScoreloopScoreBoardActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import br.com.lanriza.Device;
import br.com.lanriza.R;
import br.com.lanriza.Strings;
import br.com.lanriza.achievement.AchievementsManager;

import com.scoreloop.client.android.core.model.Server;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScoreloopProfileActivityTest {

	@Before
	public void setUp() {
		Server.reset();
		// Runnable::run executes each task on the calling thread, so its work and callbacks are
		// done by the time performClick or the idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ScoreloopProfileActivity.setCurrentUserBitmap(null);
	}

	@Test
	public void savesTheProfileTakesAPictureAndSyncsTheAchievements() throws Exception {
		final User player = Session.getCurrentSession().getUser();
		// Giving the player a score lets the rename be checked through the user attached to that
		// score.
		Server.addScore(player, 1, 1000);
		final ScoreloopProfileActivity activity = start();
		assertEquals("Player", ((EditText) activity.findViewById(R.id.text_username)).getText().toString());

		save(activity, "bia", "bia@example.com");
		assertEquals(Strings.SCORELOOP_PROFILE_UPDATED.getString(), dialogText());
		assertEquals("bia", Server.getScores().get(0).getUser().getDisplayName());

		// Clicking the picture starts a chooser for result. The test writes a 4×4 PNG into memory,
		// registers it as the content at the picture Uri and returns RESULT_OK with that Uri. The
		// activity must then set an image URL on the user and cache a bitmap.
		activity.findViewById(R.id.user_image).performClick();
		final Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		final Uri picture = Uri.parse("content://media/picture");
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		Device.idle(0.1);
		assertNotNull(player.getImageUrl());
		assertNotNull(ScoreloopProfileActivity.getCurrentUserBitmap());

		// Achievement 7 is completed locally and award 9 exists only on the server. After the
		// sync, the server must hold 7 and 9 must be completed locally.
		AchievementsManager.getInstance().getAchievement(7).setCompleted(true);
		Server.addAward(player, "9");
		shadowOf(activity).clickMenuItem(1);
		Device.idle(0.1);
		assertEquals(Strings.SYNCING_SUCCESS.getString(), dialogText());
		assertTrue(Server.getAwards(player).contains("7"));
		assertTrue(AchievementsManager.getInstance().getAchievement(9).isCompleted());
	}

	@Test
	public void tellsWhyAProfileIsRefused() {
		Server.addPlayer("taken", "taken@example.com");
		final ScoreloopProfileActivity activity = start();

		// Shorter than 6 characters: refused here, though the server would take it.
		save(activity, "bia", "a@b.c");
		assertEquals(Strings.SCORELOOP_INVALID_EMAIL.getString(), dialogText());

		// Each save reports only the checks that fail, so a taken name with a valid address gives
		// just the username-taken message.
		save(activity, "taken", "bia@example.com");
		assertEquals(Strings.SCORELOOP_USERNAME_TAKEN.getString(), dialogText());

		save(activity, "bi", "no-address");
		// Two failures at once give both messages joined, with the email message first and the
		// short-name message second.
		assertEquals(Strings.SCORELOOP_INVALID_EMAIL.getString() + Strings.SCORELOOP_USERNAME_TOO_SHORT.getString(), dialogText());

		save(activity, "b!a", "bia@example.com");
		assertEquals(Strings.SCORELOOP_INVALID_USERNAME.getString(), dialogText());

		save(activity, "bia", "taken@example.com");
		assertEquals(Strings.SCORELOOP_EMAIL_TAKEN.getString(), dialogText());
	}

	/**
	 * Package-private so ScoreloopSyncTest can open the same screen. setup() takes the activity
	 * through creation to resumed, and the idle lets its startup work finish.
	 */
	static ScoreloopProfileActivity start() {
		final ScoreloopProfileActivity activity = Robolectric.buildActivity(ScoreloopProfileActivity.class, new Intent()).setup().get();
		Device.idle(0.1);
		return activity;
	}

	/**
	 * Fills both fields, clicks save and idles so the resulting dialog is showing before
	 * dialogText reads it.
	 */
	private static void save(ScoreloopProfileActivity pActivity, String pLogin, String pEmail) {
		((EditText) pActivity.findViewById(R.id.text_username)).setText(pLogin);
		((EditText) pActivity.findViewById(R.id.text_email)).setText(pEmail);
		pActivity.findViewById(R.id.button_save_profile).performClick();
		Device.idle(0.1);
	}
}
