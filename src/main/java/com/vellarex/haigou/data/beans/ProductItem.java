/*
 * Describes one product line inside an order: product and order-item ids, name, photo, option
 * names and values, price, quantity, weight, status and refund details. It implements
 * Serializable, and every field is a String, int or boolean, so the whole object serialises by
 * default. Quantity is kept as a string but can also be set from an int through an overload.
 */
package com.vellarex.haigou.data.beans;

import java.io.Serializable;

/**
 * 订单中的一件商品（订单详情、退货申请）
 */
public class ProductItem implements Serializable {
    /**
     * No explicit serialVersionUID is declared, so the runtime derives one from the class shape.
     * Adding, removing or retyping members changes that id, and previously serialised instances
     * then fail to load.
     */
    private String currency;
    private String name;
    /**
     * Each option name field is paired by name with a matching ...Value field. The class keeps
     * them independent and never checks that both halves are set.
     */
    private String option1;
    private String option1Value;
    private String option2;
    private String option2Value;
    private String orderItemId;
    private String photo;
    private String price;
    private String productId;
    private String productStatus;
    /**
     * Stored as a string. setQuantity(3) stores "3", while the String overload stores its argument
     * unchanged, including text that is not a number.
     */
    private String quantity;
    /**
     * A primitive int, so an unset refundCode reads as 0.
     */
    private int refundCode;
    private String refundDescription;
    private String supplierLogo;
    private String totalWeight;
    /**
     * active, canRefund and specil default to false and have is-prefixed getters.
     */
    private boolean active;
    private boolean canRefund;
    private boolean specil;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getRefundCode() {
        return refundCode;
    }

    public void setRefundCode(int refundCode) {
        this.refundCode = refundCode;
    }

    public String getRefundDescription() {
        return refundDescription;
    }

    public void setRefundDescription(String refundDescription) {
        this.refundDescription = refundDescription;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCanRefund() {
        return canRefund;
    }

    public void setCanRefund(boolean canRefund) {
        this.canRefund = canRefund;
    }

    public boolean isSpecil() {
        return specil;
    }

    public void setSpecil(boolean specil) {
        this.specil = specil;
    }

    /**
     * Overloads the String setter. A null argument can only match setQuantity(String), and an
     * Integer argument is unboxed into this int version.
     */
    public void setQuantity(int quantity) {
        this.quantity = String.valueOf(quantity);
    }
}
