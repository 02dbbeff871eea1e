/*
 * Checks which ads AdcJSONRequest accepts from a JSON feed. Each test writes a feed.json into a
 * temporary folder served by an AdServer on a free port, then parses it by URL through a request
 * bound to one AdcController. Tests adjust the controller's config bundle, mainly the list cap
 * APP_LIST_COUNT, and tearDown puts back the values copied at setUp. ids() reduces the result to
 * article ids in order, such as "[a, b]".
 */
package net.talterel.sdk.xml;

import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_BOTH;
import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_LANDSCAPE;
import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_NONE;
import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_PORTRAIT;
import static jp.co.zenrerix.vega.Natives.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import adserver.AdServer;
import android.os.Bundle;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcXMLRequestErrorExcepsion;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules by which AdcJSONRequest accepts the feed's ads. */
@RunWith(RobolectricTestRunner.class)
public class AdcJSONRequestTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AdServer server;
	private AdcController ctlr;
	private Bundle config;
	private final Bundle manifestConfig = new Bundle();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, and getUrl reports the one chosen.
		server = new AdServer(0, folder.getRoot());
		AdcController.setup(RuntimeEnvironment.getApplication());
		ctlr = new AdcController();
		config = ctlr.getConfig();
		// Keeps the config values from before the test, so tearDown can put them back after the
		// test's changes.
		manifestConfig.putAll(config);
		// A default cap of 2 below the three ads in the first test makes the cap visible.
		config.putInt("net.talterel.sdk.APP_LIST_COUNT", 2);
	}

	@After
	public void tearDown() {
		server.stop();
		config.putAll(manifestConfig);
	}

	/**
	 * Builds an ad with every key the parser is given here set, using the id as article id and
	 * title. The searcher is "com.example." + id, so ad("mine") matches the installed package
	 * "com.example.mine".
	 */
	private static JSONObject ad(String id) throws Exception {
		return new JSONObject().put("article_id", id).put("app_id", "1").put("title", id).put("description", id)
				.put("detail", id).put("cv_condition", "install").put("link_url", "http://example.invalid/" + id)
				.put("display_url", "store").put("type", "app").put("reward", 0).put("category_id", 1)
				.put("beacon_url", "http://example.invalid/imp").put("price", 0).put("app_searcher", "com.example." + id);
	}

	/**
	 * Each call overwrites feed.json, so a request can parse several feeds in turn. wallUrl
	 * becomes the feed's wall beacon_url.
	 */
	private ArrayList<AdcAdData> parse(AdcJSONRequest request, String wallUrl, JSONObject... ads) throws Exception {
		JSONObject feed = new JSONObject().put("wall", new JSONObject().put("beacon_url", wallUrl)).put("ads", new JSONArray());
		for (JSONObject ad : ads) {
			feed.getJSONArray("ads").put(ad);
		}
		Files.write(folder.getRoot().toPath().resolve("feed.json"), feed.toString().getBytes(StandardCharsets.UTF_8));
		return request.parse(server.getUrl() + "/feed.json");
	}

	private String ids(AdcJSONRequest request, String wallUrl, JSONObject... ads) throws Exception {
		ArrayList<String> ids = new ArrayList<String>();
		for (AdcAdData data : parse(request, wallUrl, ads)) {
			ids.add(data.getArticleId());
		}
		return ids.toString();
	}

	@Test
	public void capsTheListAndLeavesOutAdsAlreadyAccepted() throws Exception {
		AdcJSONRequest request = new AdcJSONRequest(ctlr);
		// With a cap of 2, ads a and b are taken and c is counted in the record count of 3 and the
		// skip count of 1.
		assertEquals("[a, b]", ids(request, "http://w/1", ad("a"), ad("b"), ad("c")));
		assertEquals(3, request.getXmlRecordCount());
		assertEquals(1, request.getXmlSkipCount());
		// The same request object remembers a and b, so the second feed yields only c and skips
		// nothing.
		assertEquals("[c]", ids(request, "http://w/2", ad("a"), ad("b"), ad("c")));
		assertEquals(0, request.getXmlSkipCount());
		assertEquals("http://w/1", ctlr.getWallImpUrl());
	}

	@Test
	public void dropsAdsThatCannotBeDeliveredOrAreNotTargeted() throws Exception {
		// Marks these packages as installed for the test.
		install("com.store");
		install("com.target");
		JSONObject noAppId = ad("noAppId");
		noAppId.remove("app_id");
		// Expected result: no app_id drops the ad; a store searcher that is not installed drops
		// it; an installed one keeps it. Target packages keep the ad only when at least one listed
		// package is installed.
		JSONObject[] ads = {noAppId, ad("noStore").put("store_app_searcher", "com.missing"),
				ad("store").put("store_app_searcher", "com.store"),
				ad("untargeted").put("target_packages", new JSONArray().put("com.missing")),
				ad("targeted").put("target_packages", new JSONArray().put("com.missing").put("com.target"))};
		// A cap of 10 keeps the cap from dropping any of the five ads.
		config.putInt("net.talterel.sdk.APP_LIST_COUNT", 10);
		assertEquals("[store, targeted]", ids(new AdcJSONRequest(ctlr), "http://w", ads));
	}

	@Test
	public void dropsInstalledAppsUnlessTheSettingKeepsThem() throws Exception {
		install("com.example.mine");
		// With the setting false, the ad whose searcher is installed is dropped. With true, both
		// ads are kept in feed order.
		config.putBoolean("net.talterel.sdk.USE_INSTALLED_LIST_ITEM", false);
		assertEquals("[new]", ids(new AdcJSONRequest(ctlr), "http://w", ad("mine"), ad("new")));
		config.putBoolean("net.talterel.sdk.USE_INSTALLED_LIST_ITEM", true);
		assertEquals("[mine, new]", ids(new AdcJSONRequest(ctlr), "http://w", ad("mine"), ad("new")));
	}

	@Test
	public void aMissingRequiredKeyFailsTheWholeParse() throws Exception {
		JSONObject noPrice = ad("b");
		noPrice.remove("price");
		// Ad a is valid, yet one ad lacking price makes parse throw instead of returning a partial
		// list.
		assertThrows(AdcXMLRequestErrorExcepsion.class, () -> parse(new AdcJSONRequest(ctlr), "http://w", ad("a"), noPrice));
	}

	@Test
	public void setsTheInterstitialState() throws Exception {
		// Expected states: no interstitial image gives NONE, "image_interstitial_p" alone gives
		// PORTRAIT, and both images give PORTRAIT, LANDSCAPE and BOTH.
		JSONObject[] ads = {ad("none"), ad("portrait").put("image_interstitial_p", "p"),
				ad("both").put("image_interstitial_p", "p").put("image_interstitial_l", "l")};
		// A cap of 3 keeps all three ads, so list indices match the array order.
		config.putInt("net.talterel.sdk.APP_LIST_COUNT", 3);
		ArrayList<AdcAdData> list = parse(new AdcJSONRequest(ctlr), "http://w", ads);
		assertEquals(EnumSet.of(ADC_INTERSTITIAL_HAS_NONE), list.get(0).getInterstitialState());
		assertEquals(EnumSet.of(ADC_INTERSTITIAL_HAS_PORTRAIT), list.get(1).getInterstitialState());
		assertEquals(EnumSet.of(ADC_INTERSTITIAL_HAS_PORTRAIT, ADC_INTERSTITIAL_HAS_LANDSCAPE, ADC_INTERSTITIAL_HAS_BOTH),
				list.get(2).getInterstitialState());
	}
}
