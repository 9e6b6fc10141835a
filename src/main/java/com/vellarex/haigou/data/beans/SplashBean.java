/*
 * Describes one splash entry: id, name, photo, a target and type pair, and a beginTime/endTime
 * window. All of them are plain strings with getter and setter pairs.
 */
package com.vellarex.haigou.data.beans;

public class SplashBean {
    /**
     * The window bounds stay in whatever format they were stored in, so checking whether the
     * current time falls inside them requires parsing. This class never checks that beginTime
     * comes before endTime.
     */
    private String beginTime;
    private String endTime;
    private String id;
    private String name;
    private String photo;
    private String target;
    private String type;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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
