/*
 * Extends ProductDetailsBean with attributes, consignor, label content and type, a list of
 * PromiseBean entries, tips and a business type. The inherited getters and setters work unchanged,
 * so one instance carries both sets of data.
 */
package com.vellarex.haigou.data.beans;

import java.util.ArrayList;

/**
 * 特卖商品详情
 */
public class SpecialProductDetailsBean extends ProductDetailsBean {
    private String attributes;
    private String consignor;
    private String labelContent;
    private String labelType;
    /**
     * getPromises and getTips return the stored list and array themselves, not copies, and both
     * are null until set.
     */
    private ArrayList<PromiseBean> promises;
    private String[] tips;
    /**
     * A setter-only int that defaults to 0; no method in this class reads it.
     */
    private int businessType;

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getConsignor() {
        return consignor;
    }

    public void setConsignor(String consignor) {
        this.consignor = consignor;
    }

    public String getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(String labelContent) {
        this.labelContent = labelContent;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public ArrayList<PromiseBean> getPromises() {
        return promises;
    }

    public void setPromises(ArrayList<PromiseBean> promises) {
        this.promises = promises;
    }

    public String[] getTips() {
        return tips;
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
