/*
 * Shows an ad wall screen that fills three fixed slots and a horizontal row of icons with ads from
 * a shared AdcController. onCreate takes the controller from StarsMainActivity, binds this
 * activity to it and requests the ad list with this activity as the listener. On success an
 * AdListTask copies the controller's ads in the background, then fills the views on the UI thread.
 * Every failure callback, and every pause and resume, is reported through static native methods.
 */
package net.talterel.reviewwall;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.zenrerix.vega.R;
import jp.co.zenrerix.vega.StarsMainActivity;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;

public class TalterelReviewWallActivity extends Activity implements AdcNetworkNotifyListener, AdcXMLRequestListener {
	/**
	 * Static and shared by the inner task and all click listeners; it is replaced by
	 * StarsMainActivity's controller each time onCreate runs.
	 */
	private static AdcController ctrl = null;
	/**
	 * Written by AdListTask's background step as a copy of the controller's current list.
	 */
	private ArrayList<AdcAdData> adcDataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_wall);
		
		ctrl = StarsMainActivity.getCtrl();

		// If the network is unreachable the exception is only printed, and the data request below
		// still runs.
		try {
			ctrl.setActivity(this);
		} catch (AdcInitNotReachableNextworkExcepsion e) {
			e.printStackTrace();
		}
		
		// Results come back through onAdcXMLRequestSucceful, or through one of three failure
		// callbacks that each report onFailed.
		ctrl.requestDataList(this);
		
		TextView titleText = (TextView)findViewById(R.id.title_text);
		titleText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/PixelMplus10-Regular.ttf"));
		
		TextView scrollTitle = (TextView)findViewById(R.id.scroll_text);
		scrollTitle.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/PixelMplus10-Regular.ttf"));
		
		ImageButton btn = (ImageButton) findViewById(R.id.close_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Finishing triggers onPause, which reports onClosed to the native side.
				finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		Log.w("TalterelReviewWall", "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Log.w("TalterelReviewWall", "onStop");
		super.onStop();
		
	}
	
	@Override
	protected void onPause() {
		Log.w("TalterelReviewWall", "onPause");
        super.onPause();
        
        // Runs on every pause, not only on close, so the native side can see several onOpened and
        // onClosed pairs in one visit.
        onClosed();
    }
	
	@Override
	protected void onResume() {
		Log.w("TalterelReviewWall", "onResume");
		super.onResume();
		
		onOpened();
	}
	
	@Override
	public void onAdcXMLRequestError(Exception exception) {
		Log.d("", "==onAdcXMLRequestError");
		onFailed();
	}

	@Override
	public void onAdcXMLRequestSucceful() {
		Log.d("", "==onAdcXMLRequestSucceful");
		// The copy runs off the UI thread, and onPostExecute then fills the views on the UI
		// thread.
		new AdListTask().execute();
	}
	
	class AdListTask extends AsyncTask<Void, Void, ArrayList<AdcAdData>> {

		@Override
		protected ArrayList<AdcAdData> doInBackground(Void... params) {
			Log.d("", "==doInBackground");
			// A new list is made on each run, so ads from an earlier load do not pile up.
			adcDataList = new ArrayList<AdcAdData>();
			ArrayList<AdcAdData> adcArr = ctrl.getAdDataList();
			for(AdcAdData adcData:adcArr) {
				adcDataList.add(adcData);
			}
			return adcDataList;
		}
		
        @Override
        protected void onPostExecute(ArrayList<AdcAdData> arr) {
        	// One wall impression is sent for each completed load, before any view is filled.
        	ctrl.sendWallImpression();

        	Resources res = getResources();
        	// These are the suffixes of the layout ids for the fixed slots. Only the slots there
        	// are ads for are filled.
        	ArrayList<String> slotSuffixes = new ArrayList<String>();
        	slotSuffixes.add("01");
        	slotSuffixes.add("02");
        	slotSuffixes.add("03");
        	
        	int i = 0;
        	// Stops at the smaller of the slot count and the ad count. For example, two ads fill
        	// slots 01 and 02, and slot 03 keeps its layout defaults.
        	for(i = 0; i < slotSuffixes.size() && i < arr.size(); i++) {
        		// Final so that the click listener below keeps this slot's ad.
        		final AdcAdData adcData = arr.get(i);
				// View ids are looked up by name, so "appIcon" with suffix "02" must match an id
				// in the layout.
				int appIconId =  res.getIdentifier("appIcon"+slotSuffixes.get(i), "id", getPackageName());
				int relativeId = res.getIdentifier("RelativeLayout"+slotSuffixes.get(i), "id", getPackageName());
				int textId = res.getIdentifier("app_description"+slotSuffixes.get(i), "id", getPackageName());
				
				RelativeLayout relativeLayout = (RelativeLayout)findViewById(relativeId);
				relativeLayout.setClickable(true);
				relativeLayout.setOnClickListener(new android.view.View.OnClickListener(){
					public void onClick(View v){
						ctrl.onClick(adcData.getLinkUrl());
					}
				});

				ImageView appIcon = (ImageView)findViewById(appIconId);
				ctrl.setAppIcon(appIcon, adcData.getImageIcon());
				
				TextView appText = (TextView)findViewById(textId);
				appText.setText(adcData.getDescription());
				appText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PixelMplus10-Regular.ttf"));
        	}
        	
			int size = res.getDimensionPixelSize(R.dimen.slide_appicon_size);
	    	int margin = res.getDimensionPixelSize(R.dimen.slide_appicon_margin_top);
	    	
	    	ChkObservableScrollView scrollView = (ChkObservableScrollView)findViewById(R.id.chkObservableScrollView1);
	    	RelativeLayout scrollRelativeLayout = (RelativeLayout) scrollView.findViewById(R.id.scrollView_relativeLayout);
	    	
	    	int count = 0;
	    	// Starts after the three fixed slots, so with three ads or fewer no scroll icons are
	    	// added.
	    	for(i = 3; i < arr.size(); i++) {
				
	    		final AdcAdData adcData = arr.get(i);
	    		
	    		ImageView icon = new ImageView(getApplicationContext());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
						(RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
				ctrl.setAppIcon(icon, adcData.getImageIcon());
				layoutParams.width = size;
				layoutParams.height = size;
				// The left margin is count*(size+margin). With size 48 and margin 8, the icons
				// start at 0, 56 and 112 pixels, in one row.
				layoutParams.setMargins(size*count+margin*count, margin, 0, 0);
				scrollRelativeLayout.addView(icon, layoutParams);
				icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ctrl.onClick(adcData.getLinkUrl());
					}
				});
				count++;
			}
        }
	}
	
	@Override
	public void onAdcXMLRequestTimeout(Exception exception) {
		Log.w("TalterelReviewWall", "onAdcXMLRequestTimeout");
		onFailed();
	}
	
	@Override
	public void onAdcRequestNotReachableStatusError() {
		Log.w("TalterelReviewWall", "onAdcRequestNotReachableStatusError");
		onFailed();
	}
	
	/**
	 * Static hooks implemented in native code, named after the wall's open, fail and close events.
	 */
	public static native void onOpened();
	public static native void onFailed();
	public static native void onClosed();
}
