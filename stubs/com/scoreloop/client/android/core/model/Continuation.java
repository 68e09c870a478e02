// Stand-in for the Scoreloop SDK's callback with a value.
package com.scoreloop.client.android.core.model;

public interface Continuation<T> {
	void withValue(T value, Exception error);
}
