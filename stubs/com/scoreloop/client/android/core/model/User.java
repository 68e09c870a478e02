// Stand-in for the Scoreloop SDK's user as the client holds it: a copy of a record of the in-memory
// server, the same user as another copy when the identifiers match. Changes stay here until
// UserController submits them; an assigned picture goes with the next submission.
package com.scoreloop.client.android.core.model;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class User {
	final String mIdentifier;
	String mLogin;
	String mEmailAddress;
	String mImageUrl;
	Image mImage;

	User(String identifier, String login, String emailAddress) {
		mIdentifier = identifier;
		mLogin = login;
		mEmailAddress = emailAddress;
	}

	public String getDisplayName() {
		return mLogin;
	}

	public String getLogin() {
		return mLogin;
	}

	public void setLogin(String login) {
		mLogin = login;
	}

	public String getEmailAddress() {
		return mEmailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		mEmailAddress = emailAddress;
	}

	/** Where the server keeps the user's picture, or null while there is none. */
	public String getImageUrl() {
		return mImageUrl;
	}

	/** Takes the picture when it can be decoded; the answer comes on the main looper. */
	public void assignImage(final Image image, final Continuation<Boolean> continuation) {
		final boolean valid = BitmapFactory.decodeByteArray(image.getData(), 0, image.getData().length) != null;
		if (valid) {
			mImage = image;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				continuation.withValue(valid, null);
			}
		});
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof User && ((User) other).mIdentifier.equals(mIdentifier);
	}

	@Override
	public int hashCode() {
		return mIdentifier.hashCode();
	}
}
