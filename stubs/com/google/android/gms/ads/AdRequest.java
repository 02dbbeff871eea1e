/*
 * Stand-in for the Google Mobile Ads SDK's ad request, which no reachable registry serves. There is
 * no ad network, so a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
