// Stand-in for the Facebook SDK 3.x session states the stand-in Session goes through.
package com.facebook;

public enum SessionState {
	CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED
}
