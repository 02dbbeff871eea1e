/*
 * Static helpers for platform work: network and install checks, opening URLs, sharing text or
 * images to Twitter, Facebook and LINE, dp-to-pixel ad sizes, the app name and file removal. Each
 * share method takes the Activity from StarsMainActivity.getContext() and posts its intent through
 * runOnUiThread; most first check that the target app is installed and show a Toast otherwise. The
 * Twitter and LINE image shares first copy the image with saveTempFile to one fixed file under the
 * app's external files dir, which each such share overwrites and StarsMainActivity deletes on
 * create.
 */
package jp.co.zenrerix.vega;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;

public class UtilImpl {

	/**
	 * Package names checked by isInstallApp; the Facebook one is also set on the share intent so
	 * only that app receives it.
	 */
	private static final String facebookPackage = "com.facebook.katana";
	private static final String linePackage = "jp.naver.line.android";
	private static final String twitterPackage = "com.twitter.android";

	//	デバッグ用ログを出力する
	protected static void trace(String msg)
	{
		if (!Consts.DEBUG) {
			return;
		}
		Log.d("UtilImpl", msg);
	}
	
	/**
	 * Starts a throwaway thread whose only job is to post run to the activity's UI thread, so the
	 * caller returns at once and run executes later.
	 */
	protected static void runOnUiThread(Runnable run)
	{
		final Activity activity = (Activity) StarsMainActivity.getContext();
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				activity.runOnUiThread(run);
			}
		});
		th.start();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
	 */
	private static boolean isInstallApp(Context context, final String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	// ネットワーク接続状態取得
	public static boolean isEnableUseNetwork()
	{
		Activity activity = (Activity) StarsMainActivity.getContext();
		boolean ret = false;
		
		// ネットワーク
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null with no active network, so both null and a known but
		// disconnected network give false.
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		if (nInfo != null && nInfo.isConnected()) {
			ret = true;
			UtilImpl.trace("isEnableUseNetwork ret=" + ret);
		} else {
			UtilImpl.trace("isEnableUseNetwork ret=" + ret);
		}
		
		return ret;
	}
	

	/**
	 * アプリがインストールされているかを判定します
	 * 
	 * @param appid アプリケーションのid 例) com.twitter.android
	 * @return トルー：インストールされている　フォルス：インストールされていない
	 */
	public static boolean isInstalled(String appid)
	{
		// Starts true and turns false only on NameNotFoundException.
		boolean ret = true;
		try{
			Activity activity = (Activity) StarsMainActivity.getContext();
			activity.getPackageManager()
				.getApplicationInfo(appid, PackageManager.GET_META_DATA);
		}catch(PackageManager.NameNotFoundException e){
			ret = false;
		}
		UtilImpl.trace("isInstalled appid=" + appid + " ret=" + ret);
		return ret;
	}

	/**
	 * URLをもとにアプリを起動します
	 * 
	 * @param url 開くURL
	 */
	public static void execByURL(final String url)
	{
		UtilImpl.trace("execByURL url=" + url);

		final Activity activity = (Activity) StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			// Any scheme that an installed app handles for ACTION_VIEW works, such as an http page
			// or an app's own scheme; with no handler, startActivity throws on the UI thread.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			}
		});
	}

	/**
	 * Twitterに投稿します
	 * @param message 投稿するメッセージ
	 */
	public static void execTweet(final String message, final String url)
	{
		UtilImpl.trace("execTweet message=" + message);

		final Activity activity = (Activity) StarsMainActivity.getContext();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			if(isInstallApp (activity, twitterPackage))
			{
				try
				{
					// URLEncoder form-encodes the joined text, so message "hi there" and url "x"
					// become "hi+there%0Ax": spaces turn into plus signs and the newline into %0A.
					String encodedmessage = URLEncoder.encode(message+"\n"+url, "UTF-8");
					String postUrl = "twitter://post?message=" + encodedmessage;

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(postUrl));
					activity.startActivity(intent);
				}catch(UnsupportedEncodingException e)
				{
					Toast.makeText(activity,"エラーが発生しました。" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(activity,"Twitterアプリがインストールされていないため投稿できません", Toast.LENGTH_SHORT).show();
			}
			}
		});
	}
	
	// Twitterに投稿
	public static void execTweetWithImage(final String message, final String url, final String imagepath)
	{
		UtilImpl.trace("execTweetWithImage message=" + message + " imagepath=" + imagepath);

		final Activity activity = (Activity) StarsMainActivity.getContext();

		// The copy runs on the calling thread before the UI work is posted, so the file is
		// complete when the intent is built.
		String tmpFilePath = saveTempFile(imagepath);
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				File imageFile = new File(tmpFilePath);
				// Points at the temporary copy, not at the original imagepath.
				Uri uri = Uri.fromFile(imageFile);
				
				UtilImpl.trace("uri=" + uri.toString());

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TEXT,  message + "\n" + url);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				// The request code comes back in StarsMainActivity.onActivityResult.
				activity.startActivityForResult(intent, Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET);
			}
		});
	}

	// Facebookに投稿
	public static void execFacebook(final String message, final String url)
	{
		UtilImpl.trace("execFacebook message=" + message);

		final Activity activity = (Activity) StarsMainActivity.getContext();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			if(isInstallApp (activity, facebookPackage))
			{
				// setPackage limits the chooser to the Facebook app's share targets, and url is
				// the shared text.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, url);
				intent.setPackage (facebookPackage);
				activity.startActivity(Intent.createChooser(intent, "share"));
			}else{
				Toast.makeText(activity,"Facebookアプリがインストールされていないため投稿できません", Toast.LENGTH_SHORT).show();
			}
			}
		});
	}
	
	// Facebookに投稿
	public static void execFacebookWithImage(final String message, final String url, final String imagepath)
	{
		UtilImpl.trace("execFacebookWithImage message=" + message + " imagepath=" + imagepath);

		final Activity activity = (Activity) StarsMainActivity.getContext();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			if(isInstallApp (activity, facebookPackage))
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, url);
				intent.setPackage (facebookPackage);
				activity.startActivity(Intent.createChooser(intent, "share"));
			}else{
				Toast.makeText(activity,"Facebookアプリがインストールされていないため投稿できません", Toast.LENGTH_SHORT).show();
			}
			}
		});
	}

	// Lineに投稿
	public static void execLine(final String message, final String url)
	{
		UtilImpl.trace("execLine message=" + message);

		final Activity activity = (Activity) StarsMainActivity.getContext();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			if(isInstallApp (activity, linePackage))
			{
				try
				{
					String encodedmessage = URLEncoder.encode(message+"\n"+url, "UTF-8");
					String postUrl = "line://msg/text/"+encodedmessage;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(postUrl));
					activity.startActivity(intent);
				}catch(UnsupportedEncodingException e)
				{
					Toast.makeText(activity,"エラーが発生しました。" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(activity,"Lineアプリがインストールされていないため投稿できません", Toast.LENGTH_SHORT).show();
			}
			}
		});
	}
	
	// Lineに投稿
	public static void execLineWithImage(final String message, final String url, final String imagepath)
	{
		UtilImpl.trace("execLineWithImage message=" + message + " imagepath=" + imagepath);

		final Activity activity = (Activity) StarsMainActivity.getContext();

		String tmpFilePath = saveTempFile(imagepath);
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			if(isInstallApp (activity, linePackage))
			{
				try
				{
					String postUrl = "line://msg/image/"+tmpFilePath;
					UtilImpl.trace("url=" + postUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(postUrl));
					activity.startActivityForResult(intent, Consts.ON_ACTIVITY_RESULT_CODE_POST_TWEET);
				}catch(Exception e)
				{
					Toast.makeText(activity,"エラーが発生しました。" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(activity,"Lineアプリがインストールされていないため投稿できません", Toast.LENGTH_SHORT).show();
			}
			}
		});
	}
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel. At density 2.0, 50 dp gives 100. At
	 * density 1.5, 75 dp gives 112.5 + 0.5, truncated to 113.
	 */
	private static int dpToPixels(float dp)
	{
		Activity activity = (Activity) StarsMainActivity.getContext();
		WindowManager wm = (WindowManager)activity.getSystemService (Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int pixels = (int) (metrics.density * dp + 0.5f);
        return pixels;
	}
	
	public static int getAdBannerWidth()
	{
		// At density 3.0 this gives 960 pixels.
		return dpToPixels(320.0F);
	}
	
	public static int getAdBannerHeight()
	{
		return dpToPixels(50.0F);
	}
	
	public static int getAdIconHeight()
	{
		// At density 2.0, 75 dp gives 150 pixels.
		return dpToPixels(75.0F);
	}
	
	// アプリ名を返す
	public static String getAppName()
	{
		Activity activity = (Activity) StarsMainActivity.getContext();
		// Reads app_name from the string resources, so it follows the device locale when a
		// translation exists.
		String appname = activity.getString(R.string.app_name);
		return appname;
	}
	
	public static void removeFile(String filename)
	{
		// delete returns false rather than throwing when the file does not exist, and that result
		// is not reported.
		File file = new File(filename);
		file.delete();
	}
	
	// 外部保存領域に一時ファイルとして保存
	private static String saveTempFile(String imagepath)
	{
		Activity activity = (Activity) StarsMainActivity.getContext();
		File src = new File(imagepath);
		// The same folder whose copy StarsMainActivity deletes on create.
		String filesdir = activity.getExternalFilesDir(null) + "/screenshot/";
		File dir = new File(filesdir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		// Fixed name, so each call overwrites the previous copy.
		String tmpFilePath = filesdir + Consts.SNS_POST_TEMP_IMG_FILE_NAME;
		File dst = new File(tmpFilePath);
		try {
			FileChannel iChannel = new FileInputStream(src).getChannel();
			FileChannel oChannel = new FileOutputStream(dst).getChannel();
	
			// transferTo copies from offset 0 for the source's full size directly between the two
			// channels.
			iChannel.transferTo(0, iChannel.size(), oChannel);
	
			// 後処理
			iChannel.close();
			oChannel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpFilePath;
	}
}
