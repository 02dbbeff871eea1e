/*
 * Calls the game's static Java entry points the way the native side would and checks what reaches
 * the device: started intents, dialogs, toasts, added views, stored preferences and the callbacks
 * recorded in Natives.calls. Each test clears calls and launches a fresh StarsMainActivity. Many
 * entry points post their work to the UI thread, so checks go through waitFor or settle, which run
 * the main looper until a result appears. The shadow classes named in Config turn native callbacks
 * into recorded strings.
 */
package jp.co.zenrerix.vega;

import static jp.co.zenrerix.vega.Natives.calls;
import static jp.co.zenrerix.vega.Natives.install;
import static jp.co.zenrerix.vega.Natives.settle;
import static jp.co.zenrerix.vega.Natives.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import jp.co.zenrerix.vega.adaptors.AdAdMobAdaptor;
import jp.co.zenrerix.vega.adaptors.AdIMobileAdaptor;
import jp.co.zenrerix.vega.adaptors.RankingController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs the game's C++ side calls, each made as it makes it, on a display of density 1.5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi", shadows = {Natives.ShadowDialog.class, Natives.ShadowAdMob.class, Natives.ShadowIMobile.class})
public class GameCallsTest {
	// The launched activity; its cache and external files dirs, content view and preferences are
	// where results are checked.
	private StarsMainActivity game;
	private ShadowActivity shadow;

	@Before
	public void launch() {
		// calls is static and shared by every test, so it is emptied before each launch.
		calls.clear();
		game = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
		shadow = shadowOf(game);
	}

	private ShadowActivity.IntentForResult startedForResult() throws InterruptedException {
		// peek leaves the started intent queued until waitFor sees it, then get removes it, so
		// each call takes the next started activity in order.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		return shadow.getNextStartedActivityForResult();
	}

	private Intent started() throws InterruptedException {
		return startedForResult().intent;
	}

	private AlertDialog dialogShown() throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void confirmDialogAnswersYesAndNo() throws Exception {
		// answer goes 1 then 0: the positive button first, then the negative, and each click
		// should record confirm with that answer followed by the ids 3 and 4.
		for (int answer = 1; answer >= 0; answer--) {
			// Reset so dialogShown waits for this round's dialog and not the one from the previous
			// round.
			ShadowAlertDialog.reset();
			Dialog.showConfirm("Retry?", "Use a star", 3, 4);
			AlertDialog dialog = dialogShown();
			assertEquals("Retry?", shadowOf(dialog).getTitle().toString());
			assertEquals("Use a star", shadowOf(dialog).getMessage().toString());
			dialog.getButton(answer == 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			settle();
		}
		assertEquals("[confirm 1 3 4, confirm 0 3 4]", calls.toString());
	}

	@Test
	public void sharesToTheInstalledApps() throws Exception {
		// Installed so the share calls open these apps; tweetWithoutTwitterShowsAToast covers the
		// case where the first one is missing.
		install("com.twitter.android");
		install("com.facebook.katana");
		install("jp.naver.line.android");
		String text = URLEncoder.encode("High score\nhttp://game", "UTF-8");
		File image = new File(game.getCacheDir(), "shot.png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		// The image calls are expected to copy the cache file here and send this copy, not the
		// original.
		File copy = new File(game.getExternalFilesDir(null), "screenshot/sns_ss.png");

		UtilImpl.execTweet("High score", "http://game");
		assertEquals("twitter://post?message=" + text, started().getDataString());

		UtilImpl.execTweetWithImage("High score", "http://game", image.getPath());
		ShadowActivity.IntentForResult send = startedForResult();
		// The image tweet and the image LINE post both start for a result with this same request
		// code.
		assertEquals(Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET, send.requestCode);
		assertEquals(Intent.ACTION_SEND, send.intent.getAction());
		assertEquals("image/*", send.intent.getType());
		assertEquals("High score\nhttp://game", send.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(copy), send.intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

		UtilImpl.execFacebook("High score", "http://game");
		UtilImpl.execFacebookWithImage("High score", "http://game", image.getPath());
		// Both calls go through a chooser, so two chooser intents are taken in call order.
		for (int i = 0; i < 2; i++) {
			Intent chooser = started();
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("http://game", share.getStringExtra(Intent.EXTRA_TEXT));
			// The wrapped share intent is limited to one package, so only that app can handle it.
			assertEquals("com.facebook.katana", share.getPackage());
		}

		UtilImpl.execLine("High score", "http://game");
		assertEquals("line://msg/text/" + text, started().getDataString());
		UtilImpl.execLineWithImage("High score", "http://game", image.getPath());
		ShadowActivity.IntentForResult lineImage = startedForResult();
		assertEquals(Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET, lineImage.requestCode);
		// The LINE image post names the copied file by its plain path rather than a file URI.
		assertEquals("line://msg/image/" + copy.getPath(), lineImage.intent.getDataString());
	}

	@Test
	public void tweetWithoutTwitterShowsAToast() throws Exception {
		UtilImpl.execTweet("High score", "http://game");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Twitterアプリがインストールされていないため投稿できません", ShadowToast.getTextOfLatestToast());
		// Null shows that no activity was started after the toast.
		assertNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void helpersAnswerAsTheDeviceSays() throws Exception {
		UtilImpl.execByURL("http://game/help");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://game/help", view.getDataString());

		install("com.example.other");
		assertTrue(UtilImpl.isInstalled("com.example.other"));
		assertFalse(UtilImpl.isInstalled("com.example.missing"));
		assertTrue(UtilImpl.isEnableUseNetwork());
		// With no active network, isEnableUseNetwork turns false, so it reads the connectivity
		// service on each call.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(UtilImpl.isEnableUseNetwork());

		// Pixel sizes for the hdpi qualifier of the class; the banners checked in
		// adMobBannersAndInterstitial use the same height of 75.
		assertEquals(480, UtilImpl.getAdBannerWidth());
		assertEquals(75, UtilImpl.getAdBannerHeight());
		assertEquals(113, UtilImpl.getAdIconHeight());
		assertEquals("Vega", UtilImpl.getAppName());

		File file = new File(game.getCacheDir(), "old.dat");
		file.createNewFile();
		UtilImpl.removeFile(file.getPath());
		assertFalse(file.exists());
		// A second removal of the now missing file must not throw.
		UtilImpl.removeFile(file.getPath());
	}

	@Test
	public void adMobBannersAndInterstitial() throws Exception {
		ViewGroup content = game.findViewById(android.R.id.content);
		// Banners are added to the content frame, so the count before them marks which children to
		// inspect.
		int before = content.getChildCount();
		AdAdMobAdaptor.prepareAdMobBannerTop("top");
		AdAdMobAdaptor.prepareAdMobBannerBottom("bottom");
		// waitFor runs the looper until both banners appear, and settle then lets any further
		// posted work run before the count is checked again.
		waitFor(() -> content.getChildCount() == before + 2);
		settle();
		assertEquals(before + 2, content.getChildCount());
		View top = null;
		View bottom = null;
		for (int i = before; i < content.getChildCount(); i++) {
			View banner = content.getChildAt(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
			assertEquals(75, params.height);
			// Top and bottom are told apart only by gravity; both are centered horizontally.
			if (params.gravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)) {
				top = banner;
			} else if (params.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
				bottom = banner;
			}
		}
		// Copied into effectively final locals so the lambdas below may read them.
		View topBanner = top;
		View bottomBanner = bottom;
		// Hiding must give INVISIBLE, not GONE, so the banners keep their space in the layout.
		AdAdMobAdaptor.hideTop();
		AdAdMobAdaptor.hideBottom();
		waitFor(() -> topBanner.getVisibility() == View.INVISIBLE && bottomBanner.getVisibility() == View.INVISIBLE);
		AdAdMobAdaptor.showTop();
		AdAdMobAdaptor.showBottom();
		waitFor(() -> topBanner.getVisibility() == View.VISIBLE && bottomBanner.getVisibility() == View.VISIBLE);

		AdAdMobAdaptor.prepareInterstitial("interstitial");
		// Lets the posted preparation work run before the show call.
		settle();
		AdAdMobAdaptor.showInterstitial(5, 6);
		// The close callback must carry the two ids that were given to showInterstitial.
		waitFor(() -> calls.contains("admob closed 5 6"));
	}

	@Test
	public void iMobileInterstitialOpensAndCloses() throws Exception {
		AdIMobileAdaptor.prepareAdIMobileInterstitial(1, 2, 3);
		settle();
		// One show must record both callbacks, opened first and closed second.
		AdIMobileAdaptor.showAdIMobileInterstitial(3, 5, 6);
		waitFor(() -> calls.size() == 2);
		assertEquals("[imobile opened, imobile closed]", calls.toString());
	}

	@Test
	public void rankingKeepsTheHighScoreAndAsksForANameOnce() throws Exception {
		// The ranking code's stored name and high score are read straight from these preferences.
		SharedPreferences pref = game.getSharedPreferences("RankPlat", Context.MODE_PRIVATE);
		RankingController.postScore("board", 100);
		// The first score asks for a name; the OK click stores the name and the score together.
		AlertDialog ask = dialogShown();
		((EditText) shadowOf(ask).getView()).setText("Hoshi");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Hoshi", pref.getString("username", ""));
		assertEquals(100, pref.getInt("highscore", 0));

		ShadowAlertDialog.reset();
		// 50 is below the stored 100, so after settle the high score must still be 100.
		RankingController.postScore("board", 50);
		settle();
		assertEquals(100, pref.getInt("highscore", 0));
		RankingController.postScore("board", 200);
		// With a name already stored, 200 replaces the high score, and the latest dialog staying
		// null after the reset shows no name is asked for.
		waitFor(() -> pref.getInt("highscore", 0) == 200);
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
