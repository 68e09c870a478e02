// Stand-in for the Scoreloop SDK's base request controller: nothing goes to a network. A request
// runs against the in-memory server (model.Server) on the main looper, as its answer would arrive
// there, and the observer is told whether it succeeded or failed.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

public abstract class RequestController {
	interface Request {
		void run() throws Exception;
	}

	private final RequestControllerObserver mObserver;

	RequestController(RequestControllerObserver observer) {
		mObserver = observer;
	}

	void send(final Request request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					request.run();
				} catch (Exception e) {
					mObserver.requestControllerDidFail(RequestController.this, e);
					return;
				}
				mObserver.requestControllerDidReceiveResponse(RequestController.this);
			}
		});
	}
}
