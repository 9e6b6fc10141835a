/*
 * Plain holder for one app entry, with icon, link, name and description strings set through
 * setters.
 */
package com.vellarex.haigou.data.beans;

public class ApplicationBean {
    private String icon;
    private String link;
    private String name;
    /**
     * The description has a setter but no getter, so nothing in this class reads it back.
     */
    private String descripiton;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescripiton(String descripiton) {
        this.descripiton = descripiton;
    }
}
