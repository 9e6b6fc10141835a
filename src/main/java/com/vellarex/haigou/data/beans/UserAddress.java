/*
 * Holds a delivery address: consignee, phone, province, city, district, street address, zipcode, a
 * cardId and an id. All are public strings with matching accessors.
 */
package com.vellarex.haigou.data.beans;

import java.io.Serializable;

/**
 * 收货地址
 */
public class UserAddress implements Serializable {
    /**
     * No explicit serialVersionUID is declared, so the runtime derives one from the fields.
     * Changing them changes that id, and earlier serialised copies then fail to load. A direct
     * field write and a setter call have the same effect.
     */
    public String address;
    public String cardId;
    public String city;
    public String consignee;
    public String district;
    public String id;
    public String phone;
    public String province;
    /**
     * zipcode and phone are strings with no format check, so leading zeros and separators are kept
     * exactly as written.
     */
    public String zipcode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
