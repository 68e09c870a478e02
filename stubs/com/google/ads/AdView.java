// Stand-in for the old AdMob SDK's banner view (com.google.ads): an empty View that keeps its
// settings and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private final AdSize mAdSize;
	private final String mAdUnitId;
	private AdRequest mAdRequest;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		mAdSize = adSize;
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		mAdRequest = adRequest;
	}
}
