package br.com.lanriza.share.scoreloop;

import android.graphics.Bitmap;

public class ProfilePicture
{
	private Bitmap mBitmap;

	private boolean mHasPicture = false;

	/**
	 * A new instance reports hasPicture() as true; setNoPicture() is the only way to make it false.
	 */
	public ProfilePicture()
	{
		mHasPicture = true;
	}

	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	public void setBitmap(final Bitmap pBitmap)
	{
		mBitmap = pBitmap;
	}

	public boolean hasPicture()
	{
		return mHasPicture;
	}

	public void setNoPicture()
	{
		mHasPicture = false;
	}
}
