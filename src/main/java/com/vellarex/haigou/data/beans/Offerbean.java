/*
 * Carries one purchasable offer: an int amount, a currency, an id, two option strings and several
 * price and weight strings. Every value is stored exactly as given, with no parsing.
 */
package com.vellarex.haigou.data.beans;

public class Offerbean {
    /**
     * An unset amount reads as 0.
     */
    private int amount;
    private String currency;
    private String id;
    private String option1;
    private String option2;
    /**
     * Prices stay as strings, so the caller must parse salePrice or totalPrice before doing any
     * arithmetic on them.
     */
    private String salePrice;
    private String totalPrice;
    private String price;
    private String weight;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * price and weight have setters but no getters, so outside code can store them but only this
     * class can read them back.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
