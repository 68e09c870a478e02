// Stand-in for the Facebook SDK 3.x FacebookDialog: only the callback types the app implements; the
// stand-in never opens a dialog.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {
	public static class PendingCall {
		private PendingCall() {
		}
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	private FacebookDialog() {
	}
}
