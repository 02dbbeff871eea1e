package net.talterel.sdk.http;

import android.os.Bundle;

import org.apache.http.client.methods.HttpGet;

/**
 * A GET of the url. The config is the SDK's settings, as its callers hand them.
 */
public class AdcHttpGet extends HttpGet {
	public AdcHttpGet(String url, Bundle config) {
		super(url);
	}
}
