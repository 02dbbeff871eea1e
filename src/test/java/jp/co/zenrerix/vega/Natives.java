/*
 * Test support shared by the Robolectric tests. calls is a thread-safe list that the shadow
 * classes append to when the app invokes a native callback, so tests compare it as a list or a
 * string. waitFor and settle sleep and drain the main looper so that work posted from background
 * threads gets run. install registers a package with the shadow PackageManager, and each shadow
 * stands in for a static native method and records its arguments as fixed text.
 */
package jp.co.zenrerix.vega;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import jp.co.zenrerix.vega.adaptors.AdAdMobAdaptor;
import jp.co.zenrerix.vega.adaptors.AdIMobileAdaptor;
import net.talterel.reviewwall.TalterelReviewWallActivity;
import org.cocos2dx.cpp.AndroidJNI;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Records the calls to the native side, which is not in this tree, waits for the work that the
 * app posts to the UI thread from other threads, and installs packages on the device.
 */
public final class Natives {
	/**
	 * A CopyOnWriteArrayList, because callbacks may be added from background threads while a test
	 * is reading the list.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 10 ms, about 4 seconds, before the final assert fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets posted work run where a test checks that nothing happens. */
	public static void settle() throws InterruptedException {
		// Always 10 rounds of 20 ms, about 200 ms, with no condition to end it early.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Makes the device report packageName as installed. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// An ApplicationInfo is set along with the PackageInfo, so lookups that read
		// applicationInfo find one.
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Implements(Dialog.class)
	public static class ShadowDialog {
		@Implementation
		protected static void onConfirmClickListener(int result, int selfid, int listenerid) {
			calls.add("confirm " + result + " " + selfid + " " + listenerid);
		}
	}

	@Implements(AndroidJNI.class)
	public static class ShadowAndroidJNI {
		@Implementation
		protected static void setFromNotification(int notificationIdn, String name) {
			calls.add("notification " + notificationIdn + " " + name);
		}
	}

	@Implements(AdAdMobAdaptor.class)
	public static class ShadowAdMob {
		@Implementation
		protected static void onClosedInterstitial(int selfid, int listenerid) {
			calls.add("admob closed " + selfid + " " + listenerid);
		}
	}

	@Implements(AdIMobileAdaptor.class)
	public static class ShadowIMobile {
		@Implementation
		protected static void onOpenedInterstitial() {
			calls.add("imobile opened");
		}

		@Implementation
		protected static void onClosedInterstitial() {
			calls.add("imobile closed");
		}
	}

	@Implements(TalterelReviewWallActivity.class)
	public static class ShadowReviewWall extends ShadowActivity {
		@Implementation
		protected static void onFailed() {
			calls.add("wall failed");
		}
	}
}
