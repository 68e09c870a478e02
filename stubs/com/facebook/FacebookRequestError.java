// Stand-in for the Facebook SDK 3.x request error: only the type, since the stand-in never fails.
package com.facebook;

public class FacebookRequestError {
	private FacebookRequestError() {
	}
}
