/*
 * Holds one ad as plain fields with setters, and has no checks or logic of its own. Only
 * articleId, title, description, linkUrl, imageIcon, appSearcher and interstitialState can be read
 * back through getters; the remaining fields can only be set. Every reference field is null, every
 * number zero and every flag false until its setter runs.
 */
package net.talterel.sdk.data;

import java.util.EnumSet;

/**
 * One ad of the feed, as AdcJSONRequest reads it.
 */
public class AdcAdData {
	/**
	 * Which interstitial images an ad has.
	 */
	public enum AdcInterstitialState {
		/**
		 * The ad keeps these in an EnumSet, so more than one value can be present at once, and
		 * HAS_BOTH can sit beside HAS_PORTRAIT or HAS_LANDSCAPE.
		 */
		ADC_INTERSTITIAL_HAS_NONE,
		ADC_INTERSTITIAL_HAS_PORTRAIT,
		ADC_INTERSTITIAL_HAS_LANDSCAPE,
		ADC_INTERSTITIAL_HAS_BOTH
	}

	/**
	 * AdcConversionController stores each ad under this id, so two ads with the same id share one
	 * saved mark and one sent flag.
	 */
	private String articleId;
	private String appId;
	private String marketId;
	private String title;
	private String description;
	private String detail;
	private String cvCondition;
	private String linkUrl;
	private String marketName;
	private String type;
	private String imageIcon;
	private String imageIcon144;
	private String appSearcher;
	private int reward;
	private float point;
	private String category;
	private int categoryId;
	private String impUrl;
	private int price;
	private int oldPrice;
	private String conversionActionType;
	private String nativeBannerUrl;
	/**
	 * Set apart from nativeBannerUrl; setting one does not change the other.
	 */
	private boolean hasNativeBanner;
	private String interstitialP;
	private String interstitialL;
	/**
	 * Null until setInterstitialState runs; the getter hands out this same EnumSet, so changes
	 * made through it change this ad.
	 */
	private EnumSet<AdcInterstitialState> interstitialState;
	/**
	 * Defaults to false; only setInstalled changes it.
	 */
	private boolean installed;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setCvCondition(String cvCondition) {
		this.cvCondition = cvCondition;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}

	public void setImageIcon144(String imageIcon144) {
		this.imageIcon144 = imageIcon144;
	}

	public String getAppSearcher() {
		return appSearcher;
	}

	public void setAppSearcher(String appSearcher) {
		this.appSearcher = appSearcher;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setImpUrl(String impUrl) {
		this.impUrl = impUrl;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setOldPrice(int oldPrice) {
		this.oldPrice = oldPrice;
	}

	public void setConversionActionType(String conversionActionType) {
		this.conversionActionType = conversionActionType;
	}

	public void setNativeBannerUrl(String nativeBannerUrl) {
		this.nativeBannerUrl = nativeBannerUrl;
	}

	public void setHasNativeBanner(boolean hasNativeBanner) {
		this.hasNativeBanner = hasNativeBanner;
	}

	public void setInterstitialP(String interstitialP) {
		this.interstitialP = interstitialP;
	}

	public void setInterstitialL(String interstitialL) {
		this.interstitialL = interstitialL;
	}

	public EnumSet<AdcInterstitialState> getInterstitialState() {
		return interstitialState;
	}

	public void setInterstitialState(EnumSet<AdcInterstitialState> interstitialState) {
		this.interstitialState = interstitialState;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
