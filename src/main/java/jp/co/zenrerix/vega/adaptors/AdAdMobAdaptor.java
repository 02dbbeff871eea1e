/*
 * Shows AdMob ads over the activity returned by StarsMainActivity.getContext(): at most one top
 * banner, one bottom banner and one interstitial, each held in a static field. All view work goes
 * through runOnUiThread. show and hide test their banner field on the calling thread, so a call
 * made before the prepare task has run does nothing. The interstitial cycles through load, show
 * and reload: prepareInterstitial starts the first load, showInterstitial displays a loaded ad or
 * starts a load when none is under way, and the listener reloads after each close.
 * isLoadingInterstitial is shared by these paths and is cleared when a load ends.
 */
package jp.co.zenrerix.vega.adaptors;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.co.zenrerix.vega.StarsMainActivity;

public class AdAdMobAdaptor extends BaseAdaptor {
	private static final String TAG = "AdAdMobAdaptor";
	
	// AdMobのバナー広告は2箇所のみ利用可能とする
	private static AdView adViewTop = null;
	private static AdView adViewBottom = null;
	
	// インタースティシャル広告は1つのみ利用可能とする
	private static InterstitialAd interstitial = null;
	/**
	 * The single listener of the interstitial; showInterstitial writes the caller's ids into it so
	 * onAdClosed can report them.
	 */
	private static AdListenerInterstitial interstitialListener = null;
	
	// インタースティシャル広告のロード中フラグ
	private static boolean isLoadingInterstitial = false;
	
	/**
	 * 上部バナーを作成する
	 * @param id AdUnitId
	 */
	public static void prepareAdMobBannerTop(final String id)
	{
		trace(TAG, "prepareAdMobBannerTop id=" + id);
		
		// Checked on the calling thread so nothing is posted once the banner exists; the task
		// repeats the check on the UI thread.
		if (adViewTop == null) {

			final Activity activity = (Activity)StarsMainActivity.getContext();
			runOnUiThread(new Runnable() {
				public void run() {
					// A prepare posted twice before it runs makes the banner once.
					if (adViewTop != null) {
						return;
					}
					adViewTop = new AdView(activity);
					adViewTop.setAdUnitId(id);
					adViewTop.setAdSize(AdSize.BANNER);
					
					// layout
					DisplayMetrics metrics = new DisplayMetrics();
					WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(metrics);
					float density = metrics.density;
					// Banner height of 50 dp in pixels, rounded to the nearest pixel: density 2.0
					// gives 100.5, cast to 100; density 1.5 gives 75.5, cast to 75.
					int pix = (int)(50.0f * density + 0.5f);
					
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, 
							pix);
					adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					// addContentView lays the banner over the current content instead of replacing
					// it, pinned by the gravity set above.
					activity.addContentView(adViewTop, adParams);
					
					// set AdRequest
					AdRequest adRequest = new AdRequest.Builder().build();
					
					// set Listener
					adViewTop.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							trace(TAG, "adViewTop onAdLoaded");
							// Raises the banner above content views added after it, so a loaded ad
							// is not covered.
							adViewTop.bringToFront();
						}
					});
					
					// The listener is set before the load so onAdLoaded is delivered to it.
					adViewTop.loadAd(adRequest);
				}
			});
		}
		
	}
	
	/**
	 * 下部バナーを作成する
	 * @param id AdUnitId
	 */
	public static void prepareAdMobBannerBottom(final String id)
	{
		trace(TAG, "prepareAdMobBannerBottom id=" + id);
		
		// Same steps as prepareAdMobBannerTop, with the banner pinned to the bottom centre
		// instead.
		if (adViewBottom == null) {	

			final Activity activity = (Activity)StarsMainActivity.getContext();
			runOnUiThread(new Runnable() {
				public void run() {
					// A prepare posted twice before it runs makes the banner once.
					if (adViewBottom != null) {
						return;
					}
					adViewBottom = new AdView(activity);
					adViewBottom.setAdUnitId(id);
					adViewBottom.setAdSize(AdSize.BANNER);
					
					// layout
					
					DisplayMetrics metrics = new DisplayMetrics();
					WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(metrics);
					float density = metrics.density;
					int pix = (int)(50.0f * density + 0.5f);
					
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, 
							pix);
					adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					activity.addContentView(adViewBottom, adParams);
					
					// set AdRequest
					AdRequest adRequest = new AdRequest.Builder().build();
					
					// set Listener
					adViewBottom.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							trace(TAG, "adViewBottom onAdLoaded");
							adViewBottom.bringToFront();
						}
					});

					adViewBottom.loadAd(adRequest);
				}
			});
		}
	}
	
	/**
	 * 上部バナーを表示する
	 */
	public static void showTop()
	{
		trace(TAG, "showTop");
		
		if (adViewTop != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					adViewTop.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 上部バナーを隠す
	 */
	public static void hideTop()
	{
		trace(TAG, "hideTop");
		
		if (adViewTop != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					// INVISIBLE keeps the view attached and keeps its layout space, so showTop can
					// make it visible again without another prepare.
					adViewTop.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * 下部バナーを表示する
	 */
	public static void showBottom()
	{
		trace(TAG, "showBottom");
		
		if (adViewBottom != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					adViewBottom.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * 下部バナーを隠す
	 */
	public static void hideBottom()
	{
		trace(TAG,"hideBottom");
		
		if (adViewBottom != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					adViewBottom.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * インタースティシャル広告を作成する
	 * @param id AdUnitId
	 */
	public static void prepareInterstitial(final String id)
	{
		trace(TAG,"prepareInterstitial");

		// Unlike the banners, there is no field check here; the task returns at once if an
		// interstitial already exists, so only the first prepare's id is used.
		final Activity activity = (Activity)StarsMainActivity.getContext();
		runOnUiThread(new Runnable() {
			public void run() {
				// 既にインスタンス化されている場合は何もしない
				if (interstitial != null) return;

				// インタースティシャル広告のインスタンス作成
				interstitial = new InterstitialAd(activity);
				
				// インタースティシャル広告を設定する
				interstitial.setAdUnitId(id);
				
				// AdListenerの設定
				interstitialListener = new AdListenerInterstitial();
				interstitial.setAdListener(interstitialListener);

				// インタースティシャル広告のRequestを生成し、リクエストを行う
				AdRequest adRequest = new AdRequest.Builder().build();
				
				// インタースティシャル広告の読込中フラグをONにする
				isLoadingInterstitial = true;
				
				interstitial.loadAd(adRequest);
			}
		});
		
	}
	
	/**
	 * インタースティシャル広告を表示する
	 * @param selfid	自分自身のインスタンスID
	 * @param listenerid リスナーのインスタンスID
	 */
	public static void showInterstitial(final int selfid, final int listenerid)
	{
		trace(TAG,"showInterstitial selfid=" + selfid + " listenerid=" + listenerid);

		
		// The null and load checks run inside the task on the UI thread; a show before
		// prepareInterstitial has run does nothing.
		runOnUiThread(new Runnable() {
			public void run() {
				// インスタンス化されていない場合は何もしない
				if (interstitial != null) {
					if (interstitial.isLoaded()) {
						// readyの場合は、インタースティシャル広告を表示する
						interstitialListener.selfid = selfid;
						interstitialListener.listenerid = listenerid;

						interstitial.show();
					} else if (!isLoadingInterstitial) {
						// 広告の準備が出来ていない場合はロード中かどうかを確認し、
						// ロード中でない場合はロードを開始する
						AdRequest adRequest = new AdRequest.Builder().build();
						
						// インタースティシャル広告の読込中フラグをONにする
						isLoadingInterstitial = true;
						
						// Only reached when no ad is loaded and no load is under way; this call
						// shows nothing, so no close callback follows from it.
						interstitial.loadAd(adRequest);
					}
						
				}
			}
		});
		
	}
	
	/**
	 * Implemented in native code; onAdClosed calls it with the ids stored by showInterstitial.
	 */
	public static native void onClosedInterstitial(int selfid, int listenerid);
	
	public static class AdListenerInterstitial extends AdListener {
		/**
		 * -1 marks an id that is not yet set. Both ids must be set for onAdClosed to call native
		 * code; for example, selfid 3 with listenerid -1 makes no call.
		 */
		public int selfid = -1;
		public int listenerid = -1;
		
		@Override
		public void onAdClosed() {
			trace(TAG,"InterstitialAd onAdClosed");
			
			if ((selfid != -1) && (listenerid != -1)) {
				onClosedInterstitial(selfid, listenerid);
			}
			
			// 表示後に次回の広告をリストエストする
			AdRequest adRequest = new AdRequest.Builder().build();
			
			// インタースティシャル広告の読込中フラグをONにする
			isLoadingInterstitial = true;
			
			// Uses the static interstitial, so the next ad loads into the same instance with this
			// same listener.
			interstitial.loadAd(adRequest);
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Clearing the flag lets the next showInterstitial start a new load; while the flag
			// stays true, a show does nothing.
			trace(TAG,"InterstitialAd onAdFailedToLoad errorCode=" + errorCode);
			// ロード失敗時は次回表示時に再ロードできるようにする
			isLoadingInterstitial = false;
		}
		
		@Override
		public void onAdLeftApplication() {
			trace(TAG,"InterstitialAd onAdLeftApplication");
		}
		
		@Override
		public void onAdOpened() {
			trace(TAG,"InterstitialAd onAdOpened");
		}
		
		@Override
		public void onAdLoaded() {
			trace(TAG,"InterstitialAd onAdLoaded");
			// After this, isLoaded is true, so the next showInterstitial displays the ad.
			isLoadingInterstitial = false;
		}
	}

}
