/*
 * Sets up the ad SDK and runs one ad wall's requests. The static setup copies the application
 * meta-data into a shared config Bundle and keeps the application context, which every controller
 * and the static helpers read. setActivity must come before requestDataList, onRequestFinished,
 * onClick or setAppIcon, since they all use the kept activity. requestDataList checks
 * connectivity, keeps the listener and starts an AdcXMLRequestAsyncTask on this controller.
 * AdcXMLController.request reports each outcome back through onRequestFinished, and wall
 * impressions and icon downloads run on plain background threads.
 */
package net.talterel.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.exception.AdcXMLRequestTimeoutExcepsion;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.http.AdcHttpGet;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;
import net.talterel.sdk.task.AdcXMLRequestAsyncTask;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.xml.AdcXMLController;

/**
 * Entry point of the ad SDK. setup reads the settings from the manifest's application meta-data;
 * a controller then requests the ad list, reports it to a listener and opens the ads' links.
 */
public class AdcController {
	/**
	 * Static, so setup sets it once for every controller and for the static helpers that call
	 * getContext; null until setup runs.
	 */
	private static Context context = null;
	/**
	 * Starts empty so reads give defaults when setup has not run; setup replaces it with the
	 * meta-data Bundle itself.
	 */
	private static Bundle config = new Bundle();

	private Activity activity = null;
	/**
	 * Only the listener of the latest requestDataList call is kept, and onRequestFinished reports
	 * to it.
	 */
	private AdcXMLRequestListener requestListener = null;
	private String wallImpUrl = null;
	/**
	 * Gets this controller so its request can read the config and report through
	 * onRequestFinished.
	 */
	private final AdcXMLController xmlController = new AdcXMLController(this);

	/**
	 * Reads the settings and keeps the application context for the SDK's package checks and
	 * stored data. The settings are read even when the INTERNET permission is missing.
	 */
	public static void setup(Context ctx) throws AdcSecurityException {
		context = ctx.getApplicationContext();
		PackageManager pm = context.getPackageManager();
		try {
			// Without GET_META_DATA the returned metaData field is null.
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// An app with no meta-data keeps the previous config.
			if (info.metaData != null) {
				config = info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			AdcLog.error("setup", e);
		}
		if (pm.checkPermission(Manifest.permission.INTERNET, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			throw new AdcSecurityException("android.permission.INTERNET is not declared");
		}
	}

	public static Context getContext() {
		return context;
	}

	public Bundle getConfig() {
		return config;
	}

	public String getWallImpUrl() {
		return wallImpUrl;
	}

	public void setWallImpUrl(String wallImpUrl) {
		this.wallImpUrl = wallImpUrl;
	}

	public AdcXMLController getXmlController() {
		return xmlController;
	}

	public ArrayList<AdcAdData> getAdDataList() {
		return xmlController.getAdDataList();
	}

	/**
	 * Keeps the activity even when no network is connected.
	 */
	public void setActivity(Activity activity) throws AdcInitNotReachableNextworkExcepsion {
		this.activity = activity;
		if (!isNetworkReachable()) {
			throw new AdcInitNotReachableNextworkExcepsion("no network is connected");
		}
	}

	/**
	 * Needs activity set first; no active network, or one that is not connected, counts as
	 * unreachable.
	 */
	private boolean isNetworkReachable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public <T extends AdcNetworkNotifyListener & AdcXMLRequestListener> void requestDataList(T listener) {
		// Without a network the listener is told at once on the caller's thread, and
		// requestListener stays as it was.
		if (!isNetworkReachable()) {
			listener.onAdcRequestNotReachableStatusError();
			return;
		}
		requestListener = listener;
		new AdcXMLRequestAsyncTask(this).execute();
	}

	/**
	 * Called by the XML controller when a request ends, with null on success; the listener is told
	 * on the UI thread.
	 */
	public void onRequestFinished(final Exception failure) {
		// Read before posting, so the Runnable tells the listener that was set when the request
		// ended.
		final AdcXMLRequestListener listener = requestListener;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (failure == null) {
					listener.onAdcXMLRequestSucceful();
				} else if (failure instanceof AdcXMLRequestTimeoutExcepsion) {
					listener.onAdcXMLRequestTimeout(failure);
				} else {
					listener.onAdcXMLRequestError(failure);
				}
			}
		});
	}

	public void sendWallImpression() {
		// Read once, so a later setWallImpUrl cannot change the URL this thread sends.
		final String url = wallImpUrl;
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdcHttpClient client = new AdcHttpClient();
				try {
					int status = client.execute(new AdcHttpGet(url, config)).getStatusLine().getStatusCode();
					AdcLog.debug("wall impression:" + status);
				} catch (Exception e) {
					AdcLog.error("wall impression", e);
				} finally {
					// In finally so the connections close after failure as well as success.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	public void onClick(String linkUrl) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
	}

	public void setAppIcon(final ImageView view, final String url) {
		// Read now, so the posting thread uses the activity current at call time.
		final Activity target = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					target.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// Any failure to open or read the URL is only logged; the view keeps its
					// image.
					AdcLog.error("app icon " + url, e);
				}
			}
		}).start();
	}
}
