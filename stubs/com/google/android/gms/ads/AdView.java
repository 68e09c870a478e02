// Stand-in for the Google Mobile Ads banner view: an empty View that keeps its settings and shows
// no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize mAdSize;
	private String mAdUnitId;
	private AdRequest mAdRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		mAdRequest = adRequest;
	}

	/** Drops the loaded request; the view shows nothing more. */
	public void destroy() {
		mAdRequest = null;
	}
}
