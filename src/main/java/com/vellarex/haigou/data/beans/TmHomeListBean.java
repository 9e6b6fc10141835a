/*
 * Represents one item in a home list: begin and end times, description, brand, cursor, group id,
 * logo, name, photo, promotion, remind and restTime, plus a needShowTime flag. Some fields are
 * public and some private, but every field has a getter, so direct access and accessors reach the
 * same storage.
 */
package com.vellarex.haigou.data.beans;

public class TmHomeListBean {
    public String beginTime;
    public String description;
    public String endTime;
    /**
     * brand has a getter but no setter, so outside code cannot assign it through this class's
     * methods, and it reads null until assigned.
     */
    private String brand;
    /**
     * A primitive long, so an unset cursor reads as 0.
     */
    private long cursor;
    private String groupId;
    public String id;
    public String logo;
    public String name;
    /**
     * A boxed Boolean that may be null. if (item.getNeedShowTime()) unboxes it and throws
     * NullPointerException when it is unset, whereas Boolean.TRUE.equals(item.getNeedShowTime())
     * treats null as false.
     */
    public Boolean needShowTime;
    public String photo;
    public String promotion;
    /**
     * remind and restTime are plain strings, and nothing here derives restTime from beginTime or
     * endTime.
     */
    private String remind;
    private String restTime;
    public String type;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBrand() {
        return brand;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getNeedShowTime() {
        return needShowTime;
    }

    public void setNeedShowTime(Boolean needShowTime) {
        this.needShowTime = needShowTime;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getRestTime() {
        return restTime;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
