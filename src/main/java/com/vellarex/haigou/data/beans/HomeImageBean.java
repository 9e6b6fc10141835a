/*
 * A plain holder for a home image's name, photo_url, target and type, with one getter and setter
 * per field and no logic between them.
 */
package com.vellarex.haigou.data.beans;

/**
 * 首页图片（banner、推荐图）：标题、图片、跳转类型和目标
 */
public class HomeImageBean {
    private String name;
    private String photo_url;
    /**
     * target and type are both free-form strings, and nothing here checks that they agree with
     * each other.
     */
    private String target;
    private String type;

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

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
