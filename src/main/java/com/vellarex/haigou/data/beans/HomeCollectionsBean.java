/*
 * Holds one home-page collection entry: a long cursor plus id, name, desciption and photo_url
 * strings. Each field is read and written only through its own getter and setter.
 */
package com.vellarex.haigou.data.beans;

public class HomeCollectionsBean {
    /**
     * A primitive long, so a cursor that was never set reads as 0 rather than null.
     */
    private long cursor;
    private String desciption;
    private String id;
    private String name;
    private String photo_url;

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public String getDesciption() {
        return desciption;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
