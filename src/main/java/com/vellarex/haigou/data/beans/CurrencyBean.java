/*
 * Plain holder for one currency's code, name, reference price and symbol, all kept as strings.
 */
package com.vellarex.haigou.data.beans;

public class CurrencyBean {
    private String code;
    private String name;
    /**
     * refePrice is a String, so any arithmetic needs parsing first, and null means it was never
     * set.
     */
    private String refePrice;
    private String symbol;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefePrice() {
        return refePrice;
    }

    public void setRefePrice(String refePrice) {
        this.refePrice = refePrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
