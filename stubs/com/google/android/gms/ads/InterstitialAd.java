// Stand-in for the Google Mobile Ads interstitial: loaded as soon as loadAd is called; show() uses
// up the loaded ad and calls onAdOpened, then onAdClosed, on the listener. Nothing is displayed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/** Does nothing unless an ad is loaded. The listener may load the next ad from onAdClosed. */
	public void show() {
		if (!mLoaded)
			return;
		mLoaded = false;
		if (mAdListener != null) {
			mAdListener.onAdOpened();
			mAdListener.onAdClosed();
		}
	}
}
