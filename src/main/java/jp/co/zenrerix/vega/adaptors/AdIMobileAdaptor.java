package jp.co.zenrerix.vega.adaptors;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.co.zenrerix.vega.StarsMainActivity;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * i-mobile adaptor. Icon views are looked up per spot id, and interstitial events are forwarded to
 * argument-less native methods.
 */
public class AdIMobileAdaptor extends BaseAdaptor {
	private static final String TAG = "AdIMobileAdaptor";

	/**
	 * Keyed by spot id and read on the UI thread. A spot id with no entry makes the icon show and
	 * hide calls do nothing.
	 */
	private static Map<Integer, ViewGroup> viewGroupMap = new HashMap<>();
	
	/**
	 * SDKのポーズ状態
	 * 
	 */
	public static void pause()
	{
		trace(TAG,"pause");
		
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		
	}
	
	/**
	 * SDKのレジューム状態
	 * 
	 */
	public static void resume()
	{
		trace(TAG,"resume");
	}
	
	
	/**
	 * 上部バナーを作成する
	 * @param pubId Publisher ID.
	 * @param mediaId MEDIA ID.
	 * @param spotId SPOT ID.
	 */
	public static void prepareAdIMobileBannerTop(final int pubId, final int mediaId, final int spotId)
	{
		trace(TAG, "prepareAdIMobileBannerTop pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
	}
	
	/**
	 * 上部バナーを表示
	 * @param pubId Publisher ID.
	 * @param mediaId MEDIA ID.
	 * @param spotId SPOT ID.
	 */
	public static void showAdIMobileBannerTop(int pubId, int mediaId, int spotId)
	{
	}
	
	public static void hideAdIMobileBannerTop(int pubId, int mediaId, int spotId)
	{
	}
	
	/**
	 * 下部バナーを作成する
	 * @param pubId Publisher ID.
	 * @param mediaId MEDIA ID.
	 * @param spotId SPOT ID.
	 */
	public static void prepareAdIMobileBannerBottom(final int pubId, final int mediaId, final int spotId)
	{
	}

	/**
	 * 下部バナーを表示
	 * @param pubId Publisher ID.
	 * @param mediaId MEDIA ID.
	 * @param spotId SPOT ID.
	 */
	public static void showAdIMobileBannerBottom(int pubId, int mediaId, int spotId)
	{
	}
	
	public static void hideAdIMobileBannerBottom(int pubId, int mediaId, int spotId)
	{
	}
	
	/**
	 * アイコン広告を表示する
	 * @param pubId Publisher ID.
	 * @param mediaId MEDIA ID.
	 * @param spotId SPOT ID.
	 */
	public static void showAdIMobileIconMulti(final int pubId, final int mediaId, final int spotId)
	{
		trace(TAG, "showAdIMobileIcon pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
		
		runOnUiThread(new Runnable() {
			public void run() {
				// The view is selected by spotId alone; pubId and mediaId only appear in the log.
				ViewGroup view = viewGroupMap.get(spotId);
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * アイコン広告を隠す
	 * @param pubId Publisher ID.
	 * @param mediaId MEDIA ID.
	 * @param spotId SPOT ID.
	 */
	public static void hideAdIMobileIconMulti(final int pubId, final int mediaId, final int spotId)
	{
		trace(TAG, "hideAdIMobileIcon pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
		
		
			runOnUiThread(new Runnable() {
				public void run() {
					ViewGroup view = viewGroupMap.get(spotId);
					if (view != null) {
						view.setVisibility(View.INVISIBLE);
					}
				}
			});
	}

	/**
	 * インタースティシャル広告を作成する
	 * @param pubId Publisher ID.
	 * @param mediaId MEDIA ID.
	 * @param spotId SPOT ID.
	 */
	public static void prepareAdIMobileInterstitial(final int pubId, final int mediaId, final int spotId)
	{
		trace(TAG, "prepareAdIMobileInterstitial pubid=" + pubId + " mediaId=" + mediaId + " spotId=" + spotId);
		
		// Uses getInstance here, while the other adaptors take the activity from getContext.
		final Activity activity = StarsMainActivity.getInstance();
			runOnUiThread(new Runnable() {
				public void run() {
					// Register, start and attach the listener in this order on the UI thread. The
					// same spot id string links these calls to the later showAd.
					ImobileSdkAd.registerSpotFullScreen(activity,
							String.valueOf(pubId),
							String.valueOf(mediaId),
							String.valueOf(spotId));
					ImobileSdkAd.start(String.valueOf(spotId));
					// Each prepare call replaces the listener for this spot. The callbacks carry
					// no spot id, so native code cannot tell which spot fired.
					ImobileSdkAd.setImobileSdkAdListener(String.valueOf(spotId), new ImobileSdkAdListener() {
						@Override
						public void onAdReadyCompleted() { trace(TAG, "Interstitial onAdReadyCompleted"); }
						@Override
						public void onAdShowCompleted() {
							trace(TAG, "Interstitial onAdShowCompleted");
							onOpenedInterstitial();
						}
						@Override
						public void onAdCliclkCompleted() { trace(TAG, "Interstitial onAdCliclkCompleted"); }
						@Override
						public void onAdCloseCompleted() { 
							trace(TAG, "Interstitial onAdCloseCompleted");
							onClosedInterstitial();
						}
						@Override
						public void onFailed(FailNotificationReason reason) {
							trace(TAG, "Interstitial onFailed reason=" + reason.toString());
							onFailedInterstitial();
						}
					});
				}
			});		
	}

	/**
	 * インタースティシャル広告を表示する
	 * @param spotId SPOT ID.
	 * @param selfid	自分自身のインスタンスID
	 * @param listenerid リスナーのインスタンスID
	 */
	public static void showAdIMobileInterstitial(final int spotId, int selfid, int listenerid)
	{
		trace(TAG, "showAdIMobileInterstitial spotId=" + spotId);
		
		final Activity activity = StarsMainActivity.getInstance();
			runOnUiThread(new Runnable() {
				public void run() {
					// The close event arrives through onClosedInterstitial() with no arguments, so
					// selfid and listenerid do not reach native code.
					ImobileSdkAd.showAd(activity, String.valueOf(spotId));
				}
			});		
		
	}

	/**
	 * Native callbacks invoked from the listener set in prepareAdIMobileInterstitial.
	 */
	public static native void onOpenedInterstitial();
	public static native void onClosedInterstitial();
	public static native void onFailedInterstitial();
}
