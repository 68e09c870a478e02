// Stand-in for the Scoreloop SDK's picture to upload: keeps the picture's bytes.
package com.scoreloop.client.android.core.model;

public abstract class Image {
	private final byte[] mData;

	protected Image(byte[] data) {
		mData = data;
	}

	byte[] getData() {
		return mData;
	}
}
