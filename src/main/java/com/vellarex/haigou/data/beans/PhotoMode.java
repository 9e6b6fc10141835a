/*
 * Pairs an image name with its photoUrl; OrderListItemBean uses it as the element type of its
 * photo list.
 */
package com.vellarex.haigou.data.beans;

public class PhotoMode {
    private String name;
    private String photoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
