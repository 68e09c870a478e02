/*
 * Checks sharing a score to Twitter from the game-over screen against the in-process TwitterApi.
 * The first share starts TwitterActivity, the test takes that page through its authorisation
 * redirect, and one status with the score is then posted. A second tap on the same round is
 * refused with a toast, and a later round posts at once without starting any activity.
 */
package br.com.lanriza.share.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.lanriza.Online;
import br.com.lanriza.Strings;
import br.com.lanriza.activity.GameActivity;

import com.twitter.api.TwitterApi;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest extends Online {

	@Test
	public void firstShareAuthorisesThenPostsLaterSharesPostAtOnce() throws Exception {
		TwitterApi api = TwitterApi.start();
		GameActivity game = gameOver(1234);
		tapGameOver(game, "twitter");
		assertTrue(waitFor(() -> shadowOf(game).peekNextStartedActivity() != null));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(TwitterActivity.class.getName(), intent.getComponent().getClassName());

		// The player allows the app on the authorisation page, which redirects to the callback.
		TwitterActivity page = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		// The content view's first child is the activity's root layout, and its first child must
		// be the WebView, or this cast throws ClassCastException.
		WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		// Without this, HttpURLConnection follows the redirect itself, so the 302 and its Location
		// header, the callback URL, would never be seen.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		// Handing the callback URL to the page's WebViewClient stands in for the WebView
		// navigating there.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, connection.getHeaderField("Location"));
		assertTrue(page.isFinishing());

		assertTrue(waitFor(() -> Strings.TWITTER_POST_OK.getString().equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, api.getStatuses().size());
		assertEquals(TwitterApi.SCREEN_NAME, api.getStatuses().get(0).screenName);
		// The status text must hold the round's score, 1234 here.
		assertTrue(api.getStatuses().get(0).text.contains("1234"));

		// The same score is not posted twice.
		tapGameOver(game, "twitter");
		// This is checked without waitFor, so the toast must already be up when the tap returns.
		assertEquals(Strings.TWITTER_SENT_ALREADY.getString(), ShadowToast.getTextOfLatestToast());

		// A later round posts with the stored token, without the authorisation page.
		GameActivity next = gameOver(2000);
		tapGameOver(next, "twitter");
		assertTrue(waitFor(() -> api.getStatuses().size() == 2));
		assertTrue(api.getStatuses().get(1).text.contains("2000"));
		// Null means the second round started no activity, so no authorisation page was shown
		// before the post.
		assertNull(shadowOf(next).getNextStartedActivity());
	}
}
