/*
 * Launches StarsMainActivity through Robolectric and checks what the launch leaves behind. A
 * screenshot file is planted beforehand and must be gone afterwards, the static instance and
 * controller must be set, and the version name must be "1.0.0". A resume listener registered after
 * launch must fire only once over two pause and resume cycles.
 */
package jp.co.zenrerix.vega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: StarsMainActivity launched as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public class StarsMainActivityTest {
	@Test
	public void startsTheGame() throws Exception {
		File shot = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "screenshot/sns_ss.png");
		// The screenshot folder may not exist yet, and createNewFile throws an IOException when
		// the parent is missing.
		shot.getParentFile().mkdirs();
		shot.createNewFile();

		ActivityController<StarsMainActivity> controller = Robolectric.buildActivity(StarsMainActivity.class).setup();
		StarsMainActivity activity = controller.get();
		assertSame(activity, StarsMainActivity.getInstance());
		assertNotNull(StarsMainActivity.getCtrl());
		// The file created before setup must have been removed during the launch.
		assertFalse(shot.exists());
		assertEquals("1.0.0", StarsMainActivity.getVersionName());

		AtomicInteger resumes = new AtomicInteger();
		// The listener is registered after setup, so the launch's own first resume is not counted.
		activity.setOnResumeListener(resumes::incrementAndGet);
		controller.pause().resume();
		controller.pause().resume();
		// Two resumes yield one call, so the listener is expected to fire once and then not again.
		assertEquals(1, resumes.get());
	}
}
