package com.vellarex.haigou.data.beans;

/**
 * Stores a promotion id and price through setters, but no method in the class returns either
 * value.
 */
public class PromotionBean {
    private String id;
    private String price;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
