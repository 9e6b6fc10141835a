/*
 * Groups the new cart line records under one supplier's ID and logo. The list is stored and
 * returned as the same reference, so callers share and mutate one list.
 */
package com.vellarex.haigou.data.beans;

import java.util.List;

/**
 * 店铺商品
 */
public class GroupBean {
    private String supplierId; //  店铺ID
    private String supplierLogo; // 店铺logo
    /**
     * Null until setCartProductBeans is called.
     */
    private List<CartProductNewBean> cartProductBeans;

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

    public List<CartProductNewBean> getCartProductBeans() {
        return cartProductBeans;
    }

    public void setCartProductBeans(List<CartProductNewBean> mCartProductBeans) {
        cartProductBeans = mCartProductBeans;
    }
}
