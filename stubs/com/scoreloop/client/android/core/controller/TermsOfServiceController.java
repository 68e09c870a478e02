// Stand-in for the Scoreloop SDK's terms-of-service query: shows nothing; the terms count as
// accepted (see model.TermsOfService), and the observer is told so on the main looper.
package com.scoreloop.client.android.core.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TermsOfServiceController {
	private final TermsOfServiceControllerObserver mObserver;

	public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
		mObserver = observer;
	}

	public void query(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mObserver.termsOfServiceControllerDidFinish(TermsOfServiceController.this, Boolean.TRUE);
			}
		});
	}
}
