/*
 * Holds one bundle entry. id, photo_url and type can be read back, while beginTime, description,
 * endTime, logo, name, note, promotion and summary are only stored through setters.
 */
package com.vellarex.haigou.data.beans;

public class TmBundleBean {
    private String id;
    private String photo_url;
    /**
     * type is a free string; the class attaches no fixed set of values to it.
     */
    private String type;
    /**
     * These eight fields have no getters, so outside code can set them but only code inside this
     * class can read them. Each stays null until its setter runs.
     */
    private String beginTime;
    private String description;
    private String endTime;
    private String logo;
    private String name;
    private String note;
    private String promotion;
    private String summary;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
