/*
 * Carries one cart line for the newer cart: offer, product and supplier identity, per-unit prices,
 * freight, taxes and options, plus line totals. Money, weight and rate values are kept as strings
 * exactly as set, and no method here parses them or derives a total from quantity. Equality and
 * hash code use only offerItemId, so two lines with the same offer item compare equal whatever
 * their quantity or price. That matters when lines sit in sets or serve as map keys.
 */
package com.vellarex.haigou.data.beans;

/**
 * 购物车【新版】的商品数据
 */
public class CartProductNewBean {
    /**
     * The only identity field: equals and hashCode read this value and nothing else.
     */
    private String offerItemId;
    private String productName;
    /**
     * Plain int that is 0 until set; nothing here checks quantity against it.
     */
    private int limits;
    private String photo;
    /**
     * Separate from IsSpecial below: isSpecial() reads this primitive, which starts false, while
     * getIsSpecial() reads the boxed flag.
     */
    private boolean special;
    private String supplierId;
    private String supplierName;
    private String supplierLogo;
    /**
     * Price and sale price are strings, so any comparison or sum needs parsing by the caller.
     */
    private String price;
    private String salePrice;
    private String overseasFreight;   //跨国运费
    private String internationalFreight;  //国际运费
    private String homeFreight;  //国内运费
    private String currency;
    private String rate;
    private String country;
    private String weight; // 重量
    private String tax; // 关税
    private String tariff; // 消费税
    /**
     * Each optionN field names an attribute and the matching optionNValue holds the chosen value,
     * so a pair is set together.
     */
    private String option1; // 币种隐含（币种，尺码   配送地, 颜色）
    private String option1Value;
    private String option2;
    private String option2Value;
    private String amount;
    /**
     * Boxed Boolean, so getIsSpecial() returns null until setIsSpecial is called; unboxing that
     * null into a boolean throws a NullPointerException.
     */
    private Boolean IsSpecial; // 是否是特价 (是的话表示在售，否则表示不在售!)
    /**
     * Int count that is 0 until set; the total fields below are stored independently and are not
     * recomputed when it changes.
     */
    private int quantity;
    /**
     * Totals are stored, not derived: with quantity 2 and salePrice "10", totalSalePrice holds
     * whatever was last set, not "20" unless a caller sets it.
     */
    private String totalSalePrice;  //总特价
    private String totalInternationalFreight;//总国际运费
    private String totalOverseasFreight;//总跨国运费
    private String totalTax;
    private String totalTariff;
    private String totalPrice;
    private String totalhomeFreight;  //总国内运费
    private String productId;   //商品ID
    private String buzChannel;
    private String totalShipping;// 总运费
    private String totalOriginalPrice; // 总原价

    public String getOfferItemId() {
        return offerItemId;
    }

    public String getTotalShipping() {
        return totalShipping;
    }

    public void setTotalShipping(String totalShipping) {
        this.totalShipping = totalShipping;
    }

    public void setOfferItemId(String offerItemId) {
        this.offerItemId = offerItemId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getLimits() {
        return limits;
    }

    public void setLimits(int limits) {
        this.limits = limits;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Reads the primitive special field, not IsSpecial.
     */
    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public String getInternationalFreight() {
        return internationalFreight;
    }

    public void setInternationalFreight(String internationalFreight) {
        this.internationalFreight = internationalFreight;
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

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption1Value() {
        return option1Value;
    }

    public void setOption1Value(String option1Value) {
        this.option1Value = option1Value;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption2Value() {
        return option2Value;
    }

    public void setOption2Value(String option2Value) {
        this.option2Value = option2Value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    public String getTotalTariff() {
        return totalTariff;
    }

    public void setTotalTariff(String totalTariff) {
        this.totalTariff = totalTariff;
    }

    public String getTotalOverseasFreight() {
        return totalOverseasFreight;
    }

    public void setTotalOverseasFreight(String totalOverseasFreight) {
        this.totalOverseasFreight = totalOverseasFreight;
    }

    public String getTotalSalePrice() {
        return totalSalePrice;
    }

    public void setTotalSalePrice(String totalSalePrice) {
        this.totalSalePrice = totalSalePrice;
    }

    public String getTotalInternationalFreight() {
        return totalInternationalFreight;
    }

    public void setTotalInternationalFreight(String totalInternationalFreight) {
        this.totalInternationalFreight = totalInternationalFreight;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalhomeFreight() {
        return totalhomeFreight;
    }

    public void setTotalhomeFreight(String totalhomeFreight) {
        this.totalhomeFreight = totalhomeFreight;
    }

    /**
     * Reads the boxed IsSpecial field, which may be null and is independent of isSpecial().
     */
    public Boolean getIsSpecial() {
        return IsSpecial;
    }

    public void setIsSpecial(Boolean isSpecial) {
        IsSpecial = isSpecial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTotalOriginalPrice() {
        return totalOriginalPrice;
    }

    public void setTotalOriginalPrice(String totalOriginalPrice) {
        this.totalOriginalPrice = totalOriginalPrice;
    }

    public String getBuzChannel() {
        return buzChannel;
    }

    public void setBuzChannel(String buzChannel) {
        this.buzChannel = buzChannel;
    }

    /**
     * Matches any CartProductNewBean, including a CartProductBean, whose offerItemId string equals
     * this one's; every other field is ignored.
     */
    public boolean equals(Object o) {
        if (o instanceof CartProductNewBean) {
            CartProductNewBean p = (CartProductNewBean) o;
            if (offerItemId.equals(p.getOfferItemId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Agrees with equals by hashing offerItemId alone, and returns 0 when it is null.
     */
    @Override
    public int hashCode() {
        return offerItemId == null ? 0 : offerItemId.hashCode();
    }
}
