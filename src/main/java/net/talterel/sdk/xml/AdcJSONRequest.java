/*
 * Downloads an ad feed over HTTP, parses its JSON into AdcAdData records and filters them by
 * deliverability, install state, targeting and a configured count limit. State is kept across
 * calls: the count of accepted records and the article ids already returned, so one instance
 * returns each article at most once. The per-call counters are reset at the start of each parse.
 * The wall impression URL is copied into the controller only while the controller has none.
 */
package net.talterel.sdk.xml;

import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_BOTH;
import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_LANDSCAPE;
import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_NONE;
import static net.talterel.sdk.data.AdcAdData.AdcInterstitialState.ADC_INTERSTITIAL_HAS_PORTRAIT;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.EnumSet;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.conversion.AdcConversionController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.data.AdcAdData.AdcInterstitialState;
import net.talterel.sdk.exception.AdcXMLRequestErrorExcepsion;
import net.talterel.sdk.exception.AdcXMLRequestTimeoutExcepsion;
import net.talterel.sdk.http.AdcHttpClient;
import net.talterel.sdk.http.AdcHttpGet;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.util.AdcUtils;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

final class AdcJSONRequest {

	/**
	 * Ads read in the last parse, counted before filtering.
	 */
	private int xmlRecordCount = 0;
	/**
	 * Accepted ads summed across calls. It is reset only when it equals the configured app list
	 * count at the start of a parse.
	 */
	private int xmlLoadCount = 0;
	/**
	 * Ads skipped in the last parse because the limit was already reached.
	 */
	private int xmlSkipCount = 0;
	private AdcController ctlr = null;

    private static final String WALL = "wall";
	/**
	 * The wall object and each ad read the same key name for their beacon URL.
	 */
	private static final String WALL_URL = "beacon_url";
	private static final String CV_CONDITION = "cv_condition";
	private static final String NO_SEND_CV = "no_send_cv";
	private static final String ADS = "ads";
	private static final String ARTICLE_ID = "article_id";
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String DETAIL = "detail";
	private static final String LINK_URL = "link_url";
	private static final String APP_ID = "app_id";
	private static final String MARKET_ID = "store_app_id";
	private static final String MARKET_DISPLAY = "display_url";
	private static final String CATEGORY = "category";
	private static final String CATEGORY_ID = "category_id";
	private static final String TYPE = "type";
	private static final String REWARD = "reward";
	private static final String POINT = "point";
	private static final String IMAGE_ICON = "image_icon_72";
	private static final String IMAGE_ICON_144 = "image_icon_144";
	private static final String APP_SEARCHER = "app_searcher";
	private static final String IMP_URL = "beacon_url";
	private static final String PRICE = "price";
	private static final String OLD_PRICE = "price_old";
	private static final String STORE_APP_SEARCHER = "store_app_searcher";
	private static final String IMAGE_INTERSTITIAL_L = "image_interstitial_l";
	private static final String IMAGE_INTERSTITIAL_P = "image_interstitial_p";
	
	/**
	 * Article ids already returned. Nothing in this class removes them, so an id accepted once is
	 * dropped on later parses by this instance.
	 */
	private ArrayList<String> loadDataList = new ArrayList<String>();

	public AdcJSONRequest(AdcController ctlr) {
		this.ctlr = ctlr;
	}
	
	public ArrayList<AdcAdData> parse(String  xmlUrl) throws AdcXMLRequestErrorExcepsion, AdcXMLRequestTimeoutExcepsion {
		
		//[note]初期化
		if(xmlLoadCount == AdcUtils.getAppListCount(ctlr.getConfig())) {
			xmlLoadCount = 0;
		}
		xmlRecordCount = 0;
		xmlSkipCount = 0;
		
		ArrayList<AdcAdData> list = new ArrayList<AdcAdData>();
		HttpResponse httpResp = null;
		InputStream instream = null;
		ByteArrayOutputStream out = null;
		byte[] contents = null;
		DefaultHttpClient client = new AdcHttpClient();

		try {
			AdcHttpGet get = new AdcHttpGet(xmlUrl,  this.ctlr.getConfig());
			
			httpResp = client.execute(get);
			int statusCode = httpResp.getStatusLine().getStatusCode();
					
			AdcLog.debug("HTTP Status code:" + statusCode);
			
			// This exception is caught by the general handler below and wrapped in a new
			// AdcXMLRequestErrorExcepsion.
			if (statusCode != 200) {
				AdcLog.error("HTTP Status code:" + statusCode);
				throw new AdcXMLRequestErrorExcepsion("Http Status Error:"+statusCode);
			}
			
			instream = httpResp.getEntity().getContent();

			out = new ByteArrayOutputStream();
			
			int len;
			byte[] buffer = new byte[1024];
			
			// Reads the whole body into memory in 1 KB chunks.
			while((len = instream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			
			contents = out.toByteArray();
			len = contents.length;
			// An empty body gives an empty list. The finally block still closes the streams and
			// shuts the client down.
			if (len == 0) {
				return list;
			}
		} catch (SocketTimeoutException e) {
			AdcLog.error("SocketTimeoutException", e);
			throw new AdcXMLRequestTimeoutExcepsion(e);
		} catch (Exception e) {
			AdcLog.error("xmk request error:" + e);
			throw new AdcXMLRequestErrorExcepsion(e);
		} finally {
		    try {
	        	if (instream != null) instream.close(); 
	        	if (out != null) out.close();
			} catch (Exception e) {
				AdcLog.error(e.getMessage());
			}
		    // Each call builds its own client and shuts its connection manager down here.
		    client.getConnectionManager().shutdown();
        }

		try {
			String json = new String(contents, "UTF-8");
			
			JSONObject jsonObject = new JSONObject(json);
			
			if(ctlr.getWallImpUrl() == null) {
				// org.json's getJSONObject throws when the key is absent, so a response without a
				// wall object fails the whole parse.
				JSONObject wall = jsonObject.getJSONObject(WALL);
				
				if(wall != null) {
					String wallImpUrl = wall.getString(WALL_URL);
					ctlr.setWallImpUrl(wallImpUrl);
					AdcLog.debug("Wall Imp URL:" + ctlr.getWallImpUrl());
				}
			}
			
			JSONArray adsArray = jsonObject.getJSONArray(ADS);
			
			for(int i = 0; i < adsArray.length(); i++) {
				JSONObject object = adsArray.getJSONObject(i);
				AdcLog.debug("JSON INFO:" + object.toString());
				
				AdcAdData record = new AdcAdData();
				
				// Stays true unless store_app_searcher is present and rejects the ad.
				boolean canDelivered = true;
				
				// Fields read without a has() guard are required. A missing one throws and fails
				// the whole parse, not just this ad.
				record.setArticleId(object.getString(ARTICLE_ID));
				if (object.has(APP_ID)) { 
					record.setAppId(object.getString(APP_ID));
				}
				if (object.has(MARKET_ID)) { 
					record.setMarketId(object.getString(MARKET_ID));
				}
				record.setTitle(object.getString(TITLE));
				record.setDescription(object.getString(DESCRIPTION));
				record.setDetail(object.getString(DETAIL));
				record.setCvCondition(object.getString(CV_CONDITION));
				record.setLinkUrl(object.getString(LINK_URL));
				record.setMarketName(object.getString(MARKET_DISPLAY));
				record.setType(object.getString(TYPE));

				if (object.has(IMAGE_ICON)) { 
					record.setImageIcon(object.getString(IMAGE_ICON));
				}
				if (object.has(IMAGE_ICON_144)) { 
					record.setImageIcon144(object.getString(IMAGE_ICON_144));
				}
				if (object.has(APP_SEARCHER)) { 
					record.setAppSearcher(object.getString(APP_SEARCHER));
				}
				record.setReward(object.getInt(REWARD));
				if (object.has(POINT)) { 
					record.setPoint((float) object.getDouble(POINT));
				}
				if (object.has(CATEGORY)) { 
					record.setCategory(object.getString(CATEGORY));
				}
				record.setCategoryId(object.getInt(CATEGORY_ID));
				record.setImpUrl(object.getString(IMP_URL));
				record.setPrice(object.getInt(PRICE));
				if (object.has(OLD_PRICE)) { 
					record.setOldPrice(object.getInt(OLD_PRICE));
				}

				if (object.has(STORE_APP_SEARCHER)) { 
					canDelivered = AdcUtils.canDeliveredAdData(object.getString(STORE_APP_SEARCHER));
				}
				
				if(object.has(NO_SEND_CV)) {
					record.setConversionActionType(object.getString(NO_SEND_CV));
				}
				
				if(object.has(IMAGE_INTERSTITIAL_L)) {
					// The landscape interstitial image also serves as the native banner.
					record.setNativeBannerUrl(object.getString(IMAGE_INTERSTITIAL_L));
					record.setHasNativeBanner(true);
				} else {
					record.setHasNativeBanner(false);
				}

				// NONE is removed as soon as any image exists, and BOTH is added alongside the two
				// single flags. For example, both images give {PORTRAIT, LANDSCAPE, BOTH}.
				EnumSet<AdcInterstitialState> interstitialState = EnumSet.of(ADC_INTERSTITIAL_HAS_NONE);
				if(object.has(IMAGE_INTERSTITIAL_P)) {
					record.setInterstitialP(object.getString(IMAGE_INTERSTITIAL_P));
					interstitialState.remove(ADC_INTERSTITIAL_HAS_NONE);
					interstitialState.add(ADC_INTERSTITIAL_HAS_PORTRAIT);
				}
				if(object.has(IMAGE_INTERSTITIAL_L)) {
					record.setInterstitialL(object.getString(IMAGE_INTERSTITIAL_L));
					interstitialState.remove(ADC_INTERSTITIAL_HAS_NONE);
					interstitialState.add(ADC_INTERSTITIAL_HAS_LANDSCAPE);
				}
				if(object.has(IMAGE_INTERSTITIAL_P) && object.has(IMAGE_INTERSTITIAL_L)) {
					interstitialState.add(ADC_INTERSTITIAL_HAS_BOTH);
				}
				record.setInterstitialState(interstitialState);
	
				++xmlRecordCount;
	            
				// Checks run in order. Already-returned ids are dropped silently. Then the limit
				// is checked and counted as skipped. Then ads that are undeliverable or lack
				// app_id are dropped with a log. Only then are install state and targeting
				// checked.
				if (!isLoadedAdData(record.getArticleId())) {
					if (xmlLoadCount >= AdcUtils.getAppListCount(this.ctlr.getConfig())) {
						++xmlSkipCount;
                    //deliveredリストに乗っているかをチェック
					} else if(!canDelivered || !object.has(APP_ID)) {
						AdcLog.debug("deivered NG:" + record.getTitle());
                    //パッケージがインストールされているか確認
					} else {
						// The filter below uses this local value, so the sent-conversion override
						// that follows changes only the record.
						boolean ins = AdcUtils.isPackageInstalled(record.getAppSearcher());
						record.setInstalled(ins);
						if(AdcConversionController.isSendedConversionData(record, this.ctlr.getConfig())) {
							record.setInstalled(true);
						}
						// Conversion data is saved before targeting is checked, so ads that are
						// later rejected are saved too.
						if(!AdcConversionController.isSavedConversionData(record, this.ctlr.getConfig())) {
							AdcConversionController.saveConversionData(record, this.ctlr.getConfig());
						}
						// Passes when the app is not installed, or when the configuration allows
						// installed apps.
						if(!ins || (ins && AdcUtils.useInstalledListItem(this.ctlr.getConfig()))){
							//ターゲットリストにのっているかをチェック
							if(AdcUtils.checkPackageTargeting(object)){
								// The count, the result list and the seen-id list are updated
								// together, only for accepted ads.
								++xmlLoadCount;
								list.add(record);
								this.loadDataList.add(record.getArticleId());
							}
						}
					}
				}
	
			}
		} catch (Exception e) {
			AdcLog.error("xml parse exception", e);
			throw new AdcXMLRequestErrorExcepsion(e);
		}

		return list;	
	}
	
    private boolean isLoadedAdData(String articleId) {
		
		return this.loadDataList.contains(articleId);
	}

	/**
	 * The record and skip counts describe the last parse, and the load count is the running total.
	 */
	protected int getXmlRecordCount() {return xmlRecordCount;}
	protected int getXmlLoadCount() {return xmlLoadCount;}
	protected int getXmlSkipCount() {return xmlSkipCount;}
}
