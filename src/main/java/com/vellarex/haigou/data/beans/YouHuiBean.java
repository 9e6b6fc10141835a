/*
 * Holder of one offer record as four strings: id, name, actual and value. All four can be set, but
 * value has no getter.
 */
package com.vellarex.haigou.data.beans;

public class YouHuiBean {
    private String actual;
    private String id;
    private String name;
    private String value;

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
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

    public void setValue(String value) {
        this.value = value;
    }
}
