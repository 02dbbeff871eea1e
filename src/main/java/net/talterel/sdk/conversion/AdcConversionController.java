package net.talterel.sdk.conversion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;

/**
 * Keeps the ads a conversion may come from, by article id, each with a mark of whether its
 * conversion has been sent.
 */
public final class AdcConversionController {
	private static final String PREF_NAME = "net.talterel.sdk.conversion";

	private static SharedPreferences getPreferences() {
		return AdcController.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void saveConversionData(AdcAdData data, Bundle config) {
		getPreferences().edit().putBoolean(data.getArticleId(), false).commit();
	}

	public static boolean isSavedConversionData(AdcAdData data, Bundle config) {
		return getPreferences().contains(data.getArticleId());
	}

	public static boolean isSendedConversionData(AdcAdData data, Bundle config) {
		return getPreferences().getBoolean(data.getArticleId(), false);
	}
}
