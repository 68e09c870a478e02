/*
 * Uses the gameOver and tapGameOver helpers inherited from Online to reach the game-over screen
 * with 4321 points and tap its facebook icon. The test checks that the session holds
 * publish_actions, that the last executed Graph request posts to me/feed with the score in its
 * message, and that the success toast shows. A second tap must only produce the already-sent
 * toast.
 */
package br.com.lanriza.share.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanriza.Device;
import br.com.lanriza.Online;
import br.com.lanriza.Strings;
import br.com.lanriza.activity.GameActivity;

import com.facebook.Request;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest extends Online {

	@Test
	public void scoreIsPostedAfterLoginAndPermissionAndOnlyOnce() throws Exception {
		GameActivity game = gameOver(4321);
		tapGameOver(game, "facebook");
		Device.idle(0.5);

		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		// The last entry in the executed-request log is taken as the post, since the log also
		// holds the requests made earlier in the flow.
		Request post = Request.getExecutedRequests().get(Request.getExecutedRequests().size() - 1);
		assertEquals("me/feed", post.getGraphPath());
		assertTrue(post.getParameters().getString("message").contains("4321"));
		assertEquals(Strings.FACEBOOK_SHARE_OK.getString(), ShadowToast.getTextOfLatestToast());

		tapGameOver(game, "facebook");
		Device.idle(0.5);
		assertEquals(Strings.FACEBOOK_SENT_ALREADY.getString(), ShadowToast.getTextOfLatestToast());
		// Two executed requests are counted across both taps, which the test takes as the score
		// having been posted just once.
		assertEquals(2, Request.getExecutedRequests().size());
	}
}
