/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no reachable registry serves. There
 * is no ad network: the banner is a plain solid block of its ad size, and loadAd reports
 * onAdLoaded at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = null;
	private AdListener adListener = null;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize == null ? 0 : (int) (adSize.widthDp * density + 0.5f);
		int height = adSize == null ? 0 : (int) (adSize.heightDp * density + 0.5f);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
