/*
 * Represents one row of an order list: id, number, price, shipper, int state and dataType codes, a
 * type logo and name, and a list of PhotoMode images.
 */
package com.vellarex.haigou.data.beans;

import java.util.ArrayList;

public class OrderListItemBean {
    /**
     * Every field is public and also has an accessor, so a direct field write and a setter call
     * change the same value.
     */
    public long cursor;
    /**
     * dataType and state are ints that default to 0, and this class gives no meaning to their
     * values.
     */
    public int dataType;
    public String id;
    public String number;
    /**
     * Null until set. getPhoto returns this same list, not a copy, so a caller's changes to it
     * show up in the bean.
     */
    public ArrayList<PhotoMode> photo;
    public String price;
    public String shipper;
    public int state;
    public String typeLogo;
    public String typeName;

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ArrayList<PhotoMode> getPhoto() {
        return photo;
    }

    public void setPhoto(ArrayList<PhotoMode> photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTypeLogo() {
        return typeLogo;
    }

    public void setTypeLogo(String typeLogo) {
        this.typeLogo = typeLogo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
