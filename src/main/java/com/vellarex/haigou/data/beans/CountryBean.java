/*
 * Holds a country's code and name. There are only setters, so neither value is read back by this
 * class.
 */
package com.vellarex.haigou.data.beans;

public class CountryBean {
    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
