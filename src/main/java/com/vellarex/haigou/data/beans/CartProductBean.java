/*
 * Extends the new cart product record with a cart-side id, the supplier's product list, a package
 * number and tracking entries. It also maps older accessor names onto the parent's fields: getName
 * and setName use the parent's productName, and getOfferId and setOfferId use offerItemId. Because
 * the parent bases equals and hashCode on offerItemId, calling setOfferId changes which beans this
 * one equals.
 */
package com.vellarex.haigou.data.beans;

import java.util.ArrayList;

/**
 * 购物车商品实体类
 */
public class CartProductBean extends CartProductNewBean {
    /**
     * Kept apart from the parent's offerItemId and productId, and ignored by the inherited equals.
     */
    private String id; // 商品id
    private ArrayList<ProductItem> productArrayList; // 店铺对应的商品列表
    private String packageNumber; // 订单号
    private ArrayList<TrackInfo> expressInfoArrayList; // 物流信息

    public ArrayList<TrackInfo> getExpressInfoArrayList() {
        return expressInfoArrayList;
    }

    public void setExpressInfoArrayList(ArrayList<TrackInfo> expressInfoArrayList) {
        this.expressInfoArrayList = expressInfoArrayList;
    }

    public String getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(String packageNumber) {
        this.packageNumber = packageNumber;
    }

    public ArrayList<ProductItem> getProductArrayList() {
        return productArrayList;
    }

    public void setProductArrayList(ArrayList<ProductItem> productArrayList) {
        this.productArrayList = productArrayList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return getProductName();
    }

    public void setName(String name) {
        setProductName(name);
    }

    public String getOfferId() {
        return getOfferItemId();
    }

    public void setOfferId(String offerId) {
        setOfferItemId(offerId);
    }
}
