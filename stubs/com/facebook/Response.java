// Stand-in for the Facebook SDK 3.x Graph Response: always without error.
package com.facebook;

public class Response {
	Response() {
	}

	public FacebookRequestError getError() {
		return null;
	}
}
