package net.talterel.sdk.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import net.talterel.sdk.AdcController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, as the manifest's meta-data names them, and its package checks.
 */
public final class AdcUtils {
	private static final String FEED_URL = "net.talterel.sdk.FEED_URL";
	private static final String APP_LIST_COUNT = "net.talterel.sdk.APP_LIST_COUNT";
	private static final String USE_INSTALLED_LIST_ITEM = "net.talterel.sdk.USE_INSTALLED_LIST_ITEM";
	/**
	 * An ad's optional list of packages, one of which must be installed for it to be shown.
	 */
	private static final String TARGET_PACKAGES = "target_packages";

	public static String getFeedUrl(Bundle config) {
		return config.getString(FEED_URL);
	}

	public static int getAppListCount(Bundle config) {
		return config.getInt(APP_LIST_COUNT);
	}

	public static boolean useInstalledListItem(Bundle config) {
		return config.getBoolean(USE_INSTALLED_LIST_ITEM);
	}

	public static boolean isPackageInstalled(String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			AdcController.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when the ad names no store app, or the one it names is installed.
	 */
	public static boolean canDeliveredAdData(String storeAppSearcher) {
		return storeAppSearcher == null || storeAppSearcher.length() == 0 || isPackageInstalled(storeAppSearcher);
	}

	/**
	 * True when the ad carries no list of target packages, or one of them is installed.
	 */
	public static boolean checkPackageTargeting(JSONObject ad) throws JSONException {
		if (!ad.has(TARGET_PACKAGES)) {
			return true;
		}
		JSONArray packages = ad.getJSONArray(TARGET_PACKAGES);
		for (int i = 0; i < packages.length(); i++) {
			if (isPackageInstalled(packages.getString(i))) {
				return true;
			}
		}
		return false;
	}
}
