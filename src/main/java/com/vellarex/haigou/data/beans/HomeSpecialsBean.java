/*
 * A read-only view of a special-offer item. It has five private strings with getters and no
 * setters, so nothing in this class ever assigns them, and they read null unless filled from
 * outside its methods.
 */
package com.vellarex.haigou.data.beans;

public class HomeSpecialsBean {
    private String id;
    private String photo_url;
    private String price;
    private String salePrice;
    private String totalAmount;

    public String getId() {
        return id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getPrice() {
        return price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
