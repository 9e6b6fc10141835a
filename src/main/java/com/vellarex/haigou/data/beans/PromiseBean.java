package com.vellarex.haigou.data.beans;

/**
 * Holds an image URL, a title and a url string. SpecialProductDetailsBean keeps a list of these in
 * its promises field.
 */
public class PromiseBean {
    private String imgUrl;
    private String title;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
