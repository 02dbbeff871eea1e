package net.talterel.sdk.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * An HTTP client whose connection and read time out, so that a silent server ends the request.
 */
public class AdcHttpClient extends DefaultHttpClient {
	private static final int TIMEOUT_MILLIS = 10000;

	public AdcHttpClient() {
		HttpConnectionParams.setConnectionTimeout(getParams(), TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(getParams(), TIMEOUT_MILLIS);
	}
}
