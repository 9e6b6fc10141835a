/*
 * Plain holder for one category's id, name, pictures, H5 address and position, all kept as
 * strings.
 */
package com.vellarex.haigou.data.beans;

public class CategoryBean {
    /**
     * id, name, photo and position are public, so they can be set directly as well as through
     * setters. photo and position have no getters.
     */
    public String id;
    public String name;
    private String photoV5;
    private String urlH5;
    public String photo;
    public String position;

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

    public String getPhotoV5() {
        return photoV5;
    }

    public void setPhotoV5(String photoV5) {
        this.photoV5 = photoV5;
    }

    public String getUrlH5() {
        return urlH5;
    }

    public void setUrlH5(String urlH5) {
        this.urlH5 = urlH5;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
