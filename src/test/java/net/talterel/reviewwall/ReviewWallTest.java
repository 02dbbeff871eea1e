/*
 * Opens the review wall the way the game does and checks it against an AdServer serving a local
 * folder. Each test launches StarsMainActivity and reads the port from the controller's feed URL,
 * so a server bound to that loopback port receives the wall's requests. open() calls the static
 * showReviewWall, idles the main looper, and builds the wall activity from the intent the main
 * activity started. The tests cover a full feed, a two-ad feed, and a failing server or missing
 * network, which must record "wall failed" in the shared calls list.
 */
package net.talterel.reviewwall;

import static jp.co.zenrerix.vega.Natives.calls;
import static jp.co.zenrerix.vega.Natives.settle;
import static jp.co.zenrerix.vega.Natives.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import jp.co.zenrerix.vega.Natives;
import jp.co.zenrerix.vega.R;
import jp.co.zenrerix.vega.StarsMainActivity;
import net.talterel.sdk.util.AdcUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The review wall, opened as the game opens it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.ShadowReviewWall.class)
public class ReviewWallTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StarsMainActivity main;
	private AdServer server;
	private int port;

	@Before
	public void launch() {
		// calls is static and shared by all tests, so entries from an earlier test would break the
		// checks on its contents.
		calls.clear();
		main = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
		// The feed URL comes from the app's config, so the server has to take that exact port
		// instead of a free one.
		port = Uri.parse(AdcUtils.getFeedUrl(StarsMainActivity.getCtrl().getConfig())).getPort();
	}

	@After
	public void stopServer() {
		// The failure test stops its own HttpServer and never sets server. Stopping here frees the
		// fixed port for the next test.
		if (server != null) {
			server.stop();
		}
	}

	private TalterelReviewWallActivity open() {
		StarsMainActivity.showReviewWall();
		// Runs whatever showReviewWall queued on the main looper, so the wall's start intent is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(TalterelReviewWallActivity.class, intent).setup().get();
	}

	/**
	 * Finds the nth description view by resource name, so n = 1 looks up "app_description01", and
	 * returns its text.
	 */
	private static String slot(TalterelReviewWallActivity wall, int n) {
		int id = wall.getResources().getIdentifier("app_description0" + n, "id", wall.getPackageName());
		return ((TextView) wall.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheFeedAndOpensTheAds() throws Exception {
		server = new AdServer(port, new File("stubs/adserver"));
		// Opening twice checks that the wall can be reopened after closing, and that each opening
		// sends its own wall impression, as counted after the loop.
		for (int opening = 0; opening < 2; opening++) {
			TalterelReviewWallActivity wall = open();
			RelativeLayout strip = wall.findViewById(R.id.scrollView_relativeLayout);
			// The strip fills after the feed is fetched, so the test waits for its two children
			// before reading the slots.
			waitFor(() -> strip.getChildCount() == 2);
			assertEquals("Star Puzzle: play it for free", slot(wall, 1));
			assertEquals("Moon Runner: play it for free", slot(wall, 2));
			assertEquals("Comet Quiz: play it for free", slot(wall, 3));
			// Icons load separately from the text. The second strip entry's image is awaited so
			// the icon request has been served.
			waitFor(() -> ((ImageView) strip.getChildAt(1)).getDrawable() != null);

			wall.findViewById(R.id.RelativeLayout02).performClick();
			Intent link = shadowOf(wall).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			// The expected link starts with the server's own URL, so the test expects the ad's
			// link on the clicked view to be opened as an ACTION_VIEW on that address.
			assertEquals(server.getUrl() + "/link/2", link.getDataString());
			strip.getChildAt(0).performClick();
			assertEquals(server.getUrl() + "/link/4", shadowOf(wall).getNextStartedActivity().getDataString());

			wall.findViewById(R.id.close_btn).performClick();
			assertTrue(wall.isFinishing());
		}
		// Impression beacons may arrive after the wall closes. Exactly two "/imp/wall" requests,
		// one per opening, are awaited.
		waitFor(() -> server.requests.stream().filter("/imp/wall"::equals).count() == 2);
	}

	@Test
	public void aShortFeedFillsOnlyItsSlots() throws Exception {
		// Keeps only the first two ads of the shared feed and serves the copy from a temporary
		// folder, leaving the stubs folder unchanged.
		JSONObject feed = new JSONObject(new String(Files.readAllBytes(new File("stubs/adserver/feed.json").toPath()), StandardCharsets.UTF_8));
		JSONArray ads = feed.getJSONArray("ads");
		feed.put("ads", new JSONArray().put(ads.get(0)).put(ads.get(1)));
		Files.write(folder.getRoot().toPath().resolve("feed.json"), feed.toString().getBytes(StandardCharsets.UTF_8));
		server = new AdServer(port, folder.getRoot());

		TalterelReviewWallActivity wall = open();
		waitFor(() -> slot(wall, 2).startsWith("Moon Runner"));
		// Lets pending work finish, so the checks for an empty third slot and an empty strip
		// cannot pass before the wall has finished filling.
		settle();
		assertEquals("", slot(wall, 3));
		assertEquals(0, ((RelativeLayout) wall.findViewById(R.id.scrollView_relativeLayout)).getChildCount());
		// A short feed is not a failure, so nothing, including "wall failed", may be recorded.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void anErrorStatusOrNoNetworkEndsInOnFailed() throws Exception {
		// Binds the same loopback port as the app's feed URL and answers every request with status
		// 500 and no body.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			// The wall still opens on a failed fetch; the failure only shows later in calls.
			assertNotNull(open());
			waitFor(() -> calls.contains("wall failed"));
		} finally {
			// Stopped in finally so the port is released even when the wait fails.
			failing.stop(0);
		}

		calls.clear();
		// With no active network info the device counts as offline.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		// Checked with no wait, so the offline failure must be recorded during open itself, and
		// only once.
		assertEquals("[wall failed]", calls.toString());
	}
}
