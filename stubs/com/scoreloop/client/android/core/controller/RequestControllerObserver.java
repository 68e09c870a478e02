// Stand-in for the Scoreloop SDK's request observer: told on the main looper how a request ended.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidReceiveResponse(RequestController requestController);

	void requestControllerDidFail(RequestController requestController, Exception exception);
}
