/*
 * Holds one supplier's header data for a cart group: its ID, logo, a rate name and a currency
 * string. Each value is stored and returned as given, with no checks.
 */
package com.vellarex.haigou.data.beans;

/**
 * 购物车供货商实体类
 */
public class CartGroupBean {
    private String supplierId; //  店铺ID
    private String supplierLogo; // 店铺logo
    private String ratename;
    private String Currencuy;

    /**
     * The accessors are named RateName but read and write the lowercase ratename field.
     */
    public String getRateName() {
        return ratename;
    }

    public void setRateName(String ratename) {
        this.ratename = ratename;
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

    public String getCurrencuy() {
        return Currencuy;
    }

    public void setCurrencuy(String currencuy) {
        Currencuy = currencuy;
    }
}
