/*
 * Holds one home-page product entry as plain fields with getters and setters and no logic, so each
 * value is exactly what the caller stored. Prices, discount, freight, tariff, tax and weight are
 * kept as strings, while stamps, times and amounts are longs. Flags are booleans that start false.
 * The fields from country to weight have setters only, so nothing in this class reads them back.
 */
package com.vellarex.haigou.ui.homeview;

public class HomeBaoPinBean {
	private String brandCountryName;
	/**
	 * bussinessType and checkout_rule are ints that read 0 until set; no range is checked.
	 */
	private int bussinessType;
	private int checkout_rule;
	private String countryFlag;
	private String currency;
	private String currencySymbol;
	private String discount;
	/**
	 * endStamp and startStamp are stored unchanged; nothing here converts them or checks that the
	 * start comes first.
	 */
	private long endStamp;
	private String id;
	/**
	 * isComing is read through getIsComing, while the other flags use is-prefixed getters such as
	 * isInPromotion.
	 */
	private boolean isComing;
	private String mszyImg;
	private String name;
	private String offerItemId;
	private String photo;
	private String positionData;
	/**
	 * price, saleprice and discount are text; nothing here parses or compares them, so any string
	 * is kept, null included.
	 */
	private String price;
	private String promotion;
	/**
	 * realTotalAmount and totalAmount are separate longs; neither is derived from the other.
	 */
	private long realTotalAmount;
	/**
	 * remainingTime is stored as given and never recomputed from startStamp or endStamp.
	 */
	private long remainingTime;
	private String saleprice;
	private String sendAddress;
	private long startStamp;
	private String tagName;
	private String topLeftTitle;
	/**
	 * topRighrTitle keeps this spelling in the field, the getter and the setter alike.
	 */
	private String topRighrTitle;
	private long totalAmount;
	/**
	 * These four flags stay false until their setters run.
	 */
	private boolean inPromotion;
	private boolean isshowTag;
	private boolean notModelProduct;
	private boolean special;
	private String country;
	private String countryZj;
	private long cursor;
	private String homeFreight;
	private String internationalFreight;
	private long likes;
	private String overseasFreight;
	private boolean sticky;
	private String supplierLogo;
	private String tariff;
	private String tax;
	private String time;
	private String weight;

	public String getBrandCountryName() {
		return brandCountryName;
	}

	public void setBrandCountryName(String brandCountryName) {
		this.brandCountryName = brandCountryName;
	}

	public int getBussinessType() {
		return bussinessType;
	}

	public void setBussinessType(int bussinessType) {
		this.bussinessType = bussinessType;
	}

	public int getCheckout_rule() {
		return checkout_rule;
	}

	public void setCheckout_rule(int checkout_rule) {
		this.checkout_rule = checkout_rule;
	}

	public String getCountryFlag() {
		return countryFlag;
	}

	public void setCountryFlag(String countryFlag) {
		this.countryFlag = countryFlag;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public long getEndStamp() {
		return endStamp;
	}

	public void setEndStamp(long endStamp) {
		this.endStamp = endStamp;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getIsComing() {
		return isComing;
	}

	public void setIsComing(boolean isComing) {
		this.isComing = isComing;
	}

	public String getMszyImg() {
		return mszyImg;
	}

	public void setMszyImg(String mszyImg) {
		this.mszyImg = mszyImg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOfferItemId() {
		return offerItemId;
	}

	public void setOfferItemId(String offerItemId) {
		this.offerItemId = offerItemId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPositionData() {
		return positionData;
	}

	public void setPositionData(String positionData) {
		this.positionData = positionData;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public long getRealTotalAmount() {
		return realTotalAmount;
	}

	public void setRealTotalAmount(long realTotalAmount) {
		this.realTotalAmount = realTotalAmount;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getSendAddress() {
		return sendAddress;
	}

	public void setSendAddress(String sendAddress) {
		this.sendAddress = sendAddress;
	}

	public long getStartStamp() {
		return startStamp;
	}

	public void setStartStamp(long startStamp) {
		this.startStamp = startStamp;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTopLeftTitle() {
		return topLeftTitle;
	}

	public void setTopLeftTitle(String topLeftTitle) {
		this.topLeftTitle = topLeftTitle;
	}

	public String getTopRighrTitle() {
		return topRighrTitle;
	}

	public void setTopRighrTitle(String topRighrTitle) {
		this.topRighrTitle = topRighrTitle;
	}

	public long getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public boolean isInPromotion() {
		return inPromotion;
	}

	public void setInPromotion(boolean inPromotion) {
		this.inPromotion = inPromotion;
	}

	public boolean isIsshowTag() {
		return isshowTag;
	}

	public void setIsshowTag(boolean isshowTag) {
		this.isshowTag = isshowTag;
	}

	public boolean isNotModelProduct() {
		return notModelProduct;
	}

	public void setNotModelProduct(boolean notModelProduct) {
		this.notModelProduct = notModelProduct;
	}

	public boolean isSpecial() {
		return special;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryZj(String countryZj) {
		this.countryZj = countryZj;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setHomeFreight(String homeFreight) {
		this.homeFreight = homeFreight;
	}

	public void setInternationalFreight(String internationalFreight) {
		this.internationalFreight = internationalFreight;
	}

	public void setLikes(long likes) {
		this.likes = likes;
	}

	public void setOverseasFreight(String overseasFreight) {
		this.overseasFreight = overseasFreight;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public void setSupplierLogo(String supplierLogo) {
		this.supplierLogo = supplierLogo;
	}

	public void setTariff(String tariff) {
		this.tariff = tariff;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
