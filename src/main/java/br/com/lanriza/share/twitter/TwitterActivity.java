/*
 * Shows the Twitter authorization page in a full-screen WebView and hands the outcome to a
 * listener. The URL and listener are read from the TwitterPost singleton, so they must be set
 * there before this activity starts. The web view client lets only authorization pages load, sends
 * the callback URL or a load error to the listener and then finishes. It shows a spinner while
 * pages load, and cookies are cleared at start so an earlier login is not reused.
 */
package br.com.lanriza.share.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import br.com.lanriza.Strings;

public class TwitterActivity extends Activity {

	/**
	 * Shared layout parameters that make the WebView fill its parent.
	 */
	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private ProgressDialog mSpinner;
	private LinearLayout mContent;
	private WebView mWebView;
	private String mUrl;
	private TwitterApp.TwListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUrl = TwitterPost.getInstance().getUrl();
		mListener = TwitterPost.getInstance().getListener();

		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(Strings.LOADING.getString());
		mContent = new LinearLayout(this);
		mContent.setOrientation(LinearLayout.VERTICAL);

		// Start without stored cookies
		clearCookie();

		setUpWebView();
		setContentView(mContent);
	}

	private void setUpWebView() {
		mWebView = new WebView(this);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TwitterWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Keeps the WebView from offering to store the password typed into the login form.
		mWebView.getSettings().setSavePassword(false);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mContent.addView(mWebView);
	}

	private class TwitterWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL is intercepted except the authorization pages. The callback scheme goes to
			// the listener and closes the activity.
			boolean handled = true;

			if (url.startsWith("twitterapp://connect")) {
				mListener.onComplete(url);
				finish();
			} else if (url.contains("authorize")) {
				handled = false;
			}

			return handled;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The first failed load ends the flow: its description goes to the listener and the
			// activity closes.
			mListener.onError(description);
			finish();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Clear cookies and load the authorization page again when the session page opens
			if (url.equals("https://api.twitter.com/intent/session")) {
				clearCookie();
				view.loadUrl(mUrl);
			} else {
				super.onPageStarted(view, url, favicon);
				// Shown for every other page start and dismissed in onPageFinished.
				mSpinner.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
		}
	}

	/**
	 * Removes all WebView cookies.
	 */
	private void clearCookie() {
		// createInstance must run before getInstance, and sync flushes the removal to storage.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
}
