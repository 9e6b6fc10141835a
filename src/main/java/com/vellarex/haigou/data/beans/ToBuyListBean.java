/*
 * Holds one entry of a to-buy list: the poster's avatar, nickname, user id, email and phone; the
 * post's title, content, photos, link, status and sticky flag; its counters; and its pricing.
 * Pricing covers currency, two prices, freight, tariff, tax and weight, mostly as strings. Public
 * fields also have accessors, so direct writes and setters share storage. Several fields can be
 * set but not read back.
 */
package com.vellarex.haigou.data.beans;

public class ToBuyListBean {
    /**
     * content, created, id, nickname, status, title, the photo array and the int counters are
     * public and also wrapped by accessors.
     */
    public String content;
    public String created;
    private String avatar;
    private String country;
    private String currency;
    /**
     * A primitive long, so an unset cursor reads as 0.
     */
    private long cursor;
    /**
     * discountPrice and originalPrice are both strings. Nothing here checks that the discount is
     * lower, or derives one price from the other.
     */
    private String discountPrice;
    private String homeFreight;
    public String id;
    private String itemID;
    /**
     * likeCount, rates, reports and votes are ints that default to 0. The class applies no bounds,
     * so negative values are kept as given.
     */
    public int likeCount;
    public String nickname;
    private String originalPrice;
    private String overseasFreight;
    /**
     * A String array, null until set. getPhotosArrayList returns this same array, so writing into
     * it changes the bean.
     */
    public String[] photosArrayList;
    public int rates;
    public int reports;
    public String status;
    /**
     * sticky defaults to false, and its getter uses the get prefix: getSticky.
     */
    public boolean sticky;
    /**
     * Here tariff and tax are strings, so they need parsing before use in any calculation.
     */
    private String tariff;
    private String tax;
    private String time;
    public String title;
    public int votes;
    private String weight;
    /**
     * email, fromSiteImgUrl, link, modified, phone, reason and userId have setters only, and no
     * getter exposes them once stored.
     */
    private String email;
    private String fromSiteImgUrl;
    private String link;
    private String modified;
    private String phone;
    private String reason;
    /**
     * The class has no internationalFreight field; this one backs that getter.
     */
    private String shippingDescription;
    private String userId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getHomeFreight() {
        return homeFreight;
    }

    public void setHomeFreight(String homeFreight) {
        this.homeFreight = homeFreight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public String[] getPhotosArrayList() {
        return photosArrayList;
    }

    public void setPhotosArrayList(String[] photosArrayList) {
        this.photosArrayList = photosArrayList;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public int getReports() {
        return reports;
    }

    public void setReports(int reports) {
        this.reports = reports;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFromSiteImgUrl(String fromSiteImgUrl) {
        this.fromSiteImgUrl = fromSiteImgUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * 国际运费: 由setShippingDescription填入(JSON "internationalFreight")
     */
    public String getInternationalFreight() {
        // Returns the stored string without conversion. After setShippingDescription("12.00"),
        // getInternationalFreight() returns "12.00", and it returns null before any set.
        return shippingDescription;
    }

    /**
     * Stores the string unchanged, and each later call replaces what getInternationalFreight
     * returns.
     */
    public void setShippingDescription(String shippingDescription) {
        this.shippingDescription = shippingDescription;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
