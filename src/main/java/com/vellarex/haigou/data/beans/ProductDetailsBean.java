/*
 * Holds what a product detail reads: identity, name and description, price and freight strings,
 * two option names with value arrays, rating and vote counts, and tariff and tax.
 * SpecialProductDetailsBean extends this class, so every member here is also part of the
 * special-sale detail. Most fields are private with a getter and setter pair. A few have setters
 * only, and IsSpecial is public as well.
 */
package com.vellarex.haigou.data.beans;

/**
 * 商品详情
 */
public class ProductDetailsBean {
    /**
     * Public and capitalised as written. Its accessors use the get prefix (getIsSpecial) rather
     * than is, and code that reaches the field directly bypasses them.
     */
    public boolean IsSpecial;
    /**
     * comments, limit, opposedCount, rating and supportedCount are primitive ints, so a count that
     * was never set reads as 0, not as missing.
     */
    private int comments;
    private String country;
    private String currency;
    private String description;
    private String homeFreight;
    private String id;
    private String internationalFreight;
    private int limit;
    private String name;
    private int opposedCount;
    private String option1;
    /**
     * The getters for option1Values and option2Values return the stored arrays themselves, not
     * copies. Writing into the result changes this bean, and both are null until set.
     */
    private String[] option1Values;
    private String option2;
    private String[] option2Values;
    /**
     * homeFreight, internationalFreight and overseasFreight are three separate strings; nothing
     * here adds them up or checks their format.
     */
    private String overseasFreight;
    /**
     * price, referencePrice and salePrice are kept as strings. Comparing or summing them needs
     * parsing, and a non-numeric value only fails at that point.
     */
    private String price;
    private int rating;
    private String referencePrice;
    private String salePrice;
    private String supplierId;
    private String supplierLogo;
    private int supportedCount;
    /**
     * Boxed Float, so tariff and tax can be null. Unboxing a null result, as in float t =
     * getTariff(), throws NullPointerException.
     */
    private Float tariff;
    private Float tax;
    private String url;
    /**
     * weight is likewise a plain string; this class enforces no unit or format on it.
     */
    private String weight;
    /**
     * businessLogo, checkoutRule, likes, sku and tags have setters only, so once stored they can
     * be read only inside this class.
     */
    private String businessLogo;
    private int checkoutRule;
    private String likes;
    private String sku;
    private String tags;

    public boolean getIsSpecial() {
        return IsSpecial;
    }

    public void setIsSpecial(boolean IsSpecial) {
        this.IsSpecial = IsSpecial;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getInternationalFreight() {
        return internationalFreight;
    }

    public void setInternationalFreight(String internationalFreight) {
        this.internationalFreight = internationalFreight;
    }

    /**
     * Like the counts, limit is an int with no bound applied here, so a negative value is stored
     * as given.
     */
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOpposedCount() {
        return opposedCount;
    }

    public void setOpposedCount(int opposedCount) {
        this.opposedCount = opposedCount;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String[] getOption1Values() {
        return option1Values;
    }

    public void setOption1Values(String[] option1Values) {
        this.option1Values = option1Values;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String[] getOption2Values() {
        return option2Values;
    }

    public void setOption2Values(String[] option2Values) {
        this.option2Values = option2Values;
    }

    public String getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public int getSupportedCount() {
        return supportedCount;
    }

    public void setSupportedCount(int supportedCount) {
        this.supportedCount = supportedCount;
    }

    public Float getTariff() {
        return tariff;
    }

    public void setTariff(Float tariff) {
        this.tariff = tariff;
    }

    public Float getTax() {
        return tax;
    }

    public void setTax(Float tax) {
        this.tax = tax;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public void setCheckoutRule(int checkoutRule) {
        this.checkoutRule = checkoutRule;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
