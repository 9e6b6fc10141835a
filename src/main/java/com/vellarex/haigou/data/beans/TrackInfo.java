/*
 * Holds one tracking step as a description and a time string; both fields are public and also have
 * getters and setters.
 */
package com.vellarex.haigou.data.beans;

public class TrackInfo {
    public String description;
    public String time;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
