// Stand-in for the Scoreloop SDK's picture read from a content Uri: reads its bytes at once, so an
// unreadable Uri fails here.
package com.scoreloop.client.android.core.addon;

import android.content.ContentResolver;
import android.net.Uri;

import com.scoreloop.client.android.core.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AndroidImage extends Image {
	public AndroidImage(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
		super(read(uri, contentResolver));
	}

	private static byte[] read(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
		final InputStream in = contentResolver.openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}
}
