/*
 * Main game activity that keeps a static handle to itself for static helpers, reports start and
 * stop to Google Analytics, and sets up one shared AdcController. On create and on each new intent
 * it reads notification extras and forwards them to native code through AndroidJNI. A one-shot
 * resume listener lets other code run work on the next onResume. On create it also deletes the
 * screenshot file that image shares write, and it exposes the version name and the review-wall
 * launch as static calls.
 */
package jp.co.zenrerix.vega;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;

import net.talterel.reviewwall.TalterelReviewWallActivity;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.talterel.sdk.exception.AdcSecurityException;

import org.cocos2dx.cpp.AndroidJNI;
import org.cocos2dx.cpp.AppActivity;

public class StarsMainActivity extends AppActivity {
	/**
	 * Set in onCreate; getInstance, getVersionName and showReviewWall read it, so they need
	 * onCreate to have run first or they see null.
	 */
	private static StarsMainActivity self = null;

	public static StarsMainActivity getInstance() {
		return self;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	protected static void trace(String msg) {
		if (!Consts.DEBUG) {
			return;
		}
		Log.d("StarsMainActivity", msg);
	}

	private OnResumeListener onResumeListener = null;

	/**
	 * Replaces any listener that has not fired yet; passing null cancels it.
	 */
	public void setOnResumeListener(OnResumeListener listener) {
		onResumeListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StarsMainActivity.trace("onCreate");

		self = this;

		// ctrl is static, so setup runs only in the first activity instance of the process and a
		// recreated activity reuses the controller; exceptions from setup and setActivity are
		// printed and the controller is kept anyway.
		if (ctrl == null) {
			try {
				AdcController.setup(this);
			} catch (AdcSecurityException e) {
				e.printStackTrace();
			}
			ctrl = new AdcController();
			try {
				ctrl.setActivity(this);
			} catch (AdcInitNotReachableNextworkExcepsion e) {
				e.printStackTrace();
			}
		}
		hasBeenLaunchedFromNotification(getIntent());
		
		// Same path that UtilImpl.saveTempFile writes, so an image copied for an earlier share is
		// removed at launch; delete just returns false when the file is absent.
		String path = getExternalFilesDir(null) + "/screenshot/"
				+ Consts.SNS_POST_TEMP_IMG_FILE_NAME;
		File imageFile = new File(path);
		imageFile.delete();
	}

	@Override
	protected void onDestroy() {
		StarsMainActivity.trace("onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		StarsMainActivity.trace("onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		StarsMainActivity.trace("onResume");
		super.onResume();
		// Fires at most once per registration: it is cleared after running, so later resumes do
		// nothing until another listener is set.
		if (onResumeListener != null) {
			onResumeListener.onResume();
			onResumeListener = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StarsMainActivity.trace("onActivityResult requestCode=" + requestCode
				+ " resultCode=" + resultCode);
		switch (requestCode) {
			case Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.w("onNewIntent", "onNewIntent");
		hasBeenLaunchedFromNotification(intent);
	}

	private boolean hasBeenLaunchedFromNotification(Intent intent) {
		boolean isFromNotification = false;
		Log.w("onResume", "hasBeenLaunchedFromNotification");

		if (intent == null) {
			Log.w("onResume", "there is no intent");
		} else {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				Log.w("onResume", "the intent has no extra");
			} else {
				// Each missing layer (intent, extras, key) only logs and leaves the result false.
				if (!extras.containsKey("fromNortification")) {
					Log.w("onResume", "the extra doesn't have the key "
							+ "fromNortification");
				} else {
					isFromNotification = intent.getBooleanExtra(
							"fromNortification", false);
					Log.w("onResume", "fromNortification = "
							+ String.valueOf(isFromNotification));
					if (isFromNotification) {
						// notification_id falls back to 0 when absent, and name to null.
						int notification_id = extras.getInt("notification_id", 0);
						String name = extras.getString("name");
						AndroidJNI.setFromNotification(notification_id, name);
						// Removing the flag means checking this same intent again finds no key and
						// does not forward the notification twice.
						intent.removeExtra("fromNortification");
					}
				}
			}
		}
		return isFromNotification;
	}

	public static String getVersionName() {
		StarsMainActivity activity = getInstance();
		PackageManager pm = activity.getPackageManager();
		// Stays empty if the package lookup fails.
		String versionName = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					activity.getPackageName(), 0);

			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// ZUCKS
	////////////////////////////////////
	private static final String zucksProgramCode = "YOUR_ZUCKS_PROGRAM_CODE";
	private static final String zucksSecretKey = "YOUR_ZUCKS_SECRET_KEY";
	private static AdcController ctrl = null;

	public interface OnResumeListener {
		void onResume();
	}

	public static AdcController getCtrl()
	{
		return ctrl;
	}
	
	public static void showReviewWall() {
		// startActivity is posted to the UI thread so callers on other threads can use this.
		self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
		        Intent intent = new Intent(self, TalterelReviewWallActivity.class );
		        self.startActivity(intent);	
			}
		});
	}
}
