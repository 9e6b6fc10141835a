/*
 * Holds a home category's id, name and url. url has a getter but no setter, and name a setter but
 * no getter.
 */
package com.vellarex.haigou.data.beans;

public class HomeCategoryBean {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }
}
