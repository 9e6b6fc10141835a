/*
 * Pairs a promotion name with its price string, with plain getters and setters.
 */
package com.vellarex.haigou.data.beans;

public class OrderDetailPromotionBean {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
