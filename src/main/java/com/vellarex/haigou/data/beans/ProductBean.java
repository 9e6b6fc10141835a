/*
 * Plain data holder for one product entry. Every field is public and also has a matching getter
 * and setter that only read or assign it, with no validation, copying or derived values. Prices,
 * amounts, freight, tax, counts and delivery days are kept as strings, so any parsing or
 * arithmetic happens in callers. Flags use nullable Boolean wrappers, except isLikeInWall.
 */
package com.vellarex.haigou.data.beans;

public class ProductBean{
	
	public String discountDesc;
	public String productName;
	/**
	 * Primitive, so it defaults to false when never set, unlike the Boolean flags below, whose
	 * unset value is null.
	 */
	public boolean isLikeInWall;
	public String deliveryDays;
	public String pricePercentage;
	public String priceDiscount;
	/**
	 * Primitive int that stays 0 until set, so a reader cannot tell an unset height from a zero
	 * one.
	 */
	public int imageHeight;
	public String labelType;
	public String labelContent;
	/**
	 * Boolean wrappers are null until assigned, so unboxing them in an if or with ! throws
	 * NullPointerException. Use Boolean.TRUE.equals when a value may be missing.
	 */
	public Boolean IsSpecial;
	public Boolean IsComing;
	public Boolean IsTag;
	public String TagTitle;
	public Boolean IsLiked;
	/**
	 * Nullable Long: null means no value was set, which a primitive long could not express.
	 */
	public Long cursor;
	public String productImgUrl;
	public String title;
	/**
	 * Prices are strings, so they keep whatever formatting they arrive with and compare lexically,
	 * not numerically, unless parsed first.
	 */
	public String originalPrice;
	public String discountPrice;
	public String specialPrice;
	public String fromSiteImgUrl;
	public String itemID;
	public String shippingDescription;
	public String offPercent;
	public String likeCount;
	public String time;
	public String weight;
	public String currency;
	public String totalAmount;
	/**
	 * Independent of totalAmount and of the price, freight and tax fields; nothing here computes
	 * one from the others.
	 */
	public String realTotalAmount;
	public String internationalFreight;
	public String overseasFreight;
	public String homeFreight;
	public String country;
	public String tax;
	public String tariff;
	public Boolean sticky;
	
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getDiscountDesc() {
		return discountDesc;
	}
	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}
	/**
	 * The getter shares its name with the field, which Java allows because fields and methods live
	 * in separate namespaces.
	 */
	public boolean isLikeInWall() {
		return isLikeInWall;
	}
	/**
	 * The setter drops the is prefix, following the bean convention for boolean properties, so
	 * property-based tools see the property as likeInWall.
	 */
	public void setLikeInWall(boolean isLikeInWall) {
		this.isLikeInWall = isLikeInWall;
	}
	public String getDeliveryDays() {
		return deliveryDays;
	}
	public void setDeliveryDays(String deliveryDays) {
		this.deliveryDays = deliveryDays;
	}
	public String getPriceDiscount() {
		return priceDiscount;
	}
	public void setPriceDiscount(String priceDiscount) {
		this.priceDiscount = priceDiscount;
	}
	public String getPricePercentage() {
		return pricePercentage;
	}
	public void setPricePercentage(String pricePercentage) {
		this.pricePercentage = pricePercentage;
	}
	public int getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	public String getLabelType() {
		return labelType;
	}
	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}
	public String getLabelContent() {
		return labelContent;
	}
	public void setLabelContent(String labelContent) {
		this.labelContent = labelContent;
	}
	public Boolean getIsSpecial() {
		return IsSpecial;
	}
	/**
	 * The parameter differs from the capitalized field only in case, which is why the assignment
	 * works without this. Renaming the parameter to IsSpecial would make it a self-assignment that
	 * leaves the field unchanged. The same holds for the IsComing, IsTag, TagTitle and IsLiked
	 * setters.
	 */
	public void setIsSpecial(Boolean isSpecial) {
		IsSpecial = isSpecial;
	}
	public Boolean getIsComing() {
		return IsComing;
	}
	public void setIsComing(Boolean isComing) {
		IsComing = isComing;
	}
	public Boolean getIsTag() {
		return IsTag;
	}
	public void setIsTag(Boolean isTag) {
		IsTag = isTag;
	}
	public String getTagTitle() {
		return TagTitle;
	}
	public void setTagTitle(String tagTitle) {
		TagTitle = tagTitle;
	}
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	public String getTariff() {
		return tariff;
	}
	public void setTariff(String tariff) {
		this.tariff = tariff;
	}
	/**
	 * Returns the wrapper directly, so callers get null rather than false when the flag was never
	 * set.
	 */
	public Boolean getIsLiked() {
		return IsLiked;
	}
	public void setIsLiked(Boolean isLiked) {
		IsLiked = isLiked;
	}

	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public Long getCursor() {
		return cursor;
	}
	public void setCursor(Long cursor) {
		this.cursor = cursor;
	}
	public String getProductImgUrl() {
		return productImgUrl;
	}
	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getSpecialPrice() {
		return specialPrice;
	}
	public void setSpecialPrice(String specialPrice) {
		this.specialPrice = specialPrice;
	}
	public String getFromSiteImgUrl() {
		return fromSiteImgUrl;
	}
	public void setFromSiteImgUrl(String fromSiteImgUrl) {
		this.fromSiteImgUrl = fromSiteImgUrl;
	}
	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	public String getShippingDescription() {
		return shippingDescription;
	}
	public void setShippingDescription(String shippingDescription) {
		this.shippingDescription = shippingDescription;
	}
	public String getOffPercent() {
		return offPercent;
	}
	public void setOffPercent(String offPercent) {
		this.offPercent = offPercent;
	}
	public String getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getInternationalFreight() {
		return internationalFreight;
	}
	public void setInternationalFreight(String internationalFreight) {
		this.internationalFreight = internationalFreight;
	}
	public String getOverseasFreight() {
		return overseasFreight;
	}
	public void setOverseasFreight(String overseasFreight) {
		this.overseasFreight = overseasFreight;
	}
	public String getHomeFreight() {
		return homeFreight;
	}
	public void setHomeFreight(String homeFreight) {
		this.homeFreight = homeFreight;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public Boolean getSticky() {
		return sticky;
	}
	public void setSticky(Boolean sticky) {
		this.sticky = sticky;
	}
	public String getRealTotalAmount() {
		return realTotalAmount;
	}
	public void setRealTotalAmount(String realTotalAmount) {
		this.realTotalAmount = realTotalAmount;
	}
	
	
}
