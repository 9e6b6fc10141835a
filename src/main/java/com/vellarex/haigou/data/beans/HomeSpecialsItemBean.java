/*
 * Holds three lists of home special entries, Item1 to Item3. Each list is set and returned as the
 * same reference, with no copying or null checks.
 */
package com.vellarex.haigou.data.beans;

import java.util.List;

/**
 * 首页幸运特价
 */
public class HomeSpecialsItemBean {
    private List<HomeSpecialsBean> Item1;
    private List<HomeSpecialsBean> Item2;
    private List<HomeSpecialsBean> Item3;

    public List<HomeSpecialsBean> getItem1() {
        return Item1;
    }

    public void setItem1(List<HomeSpecialsBean> item1) {
        Item1 = item1;
    }

    public List<HomeSpecialsBean> getItem2() {
        return Item2;
    }

    public void setItem2(List<HomeSpecialsBean> item2) {
        Item2 = item2;
    }

    public List<HomeSpecialsBean> getItem3() {
        return Item3;
    }

    public void setItem3(List<HomeSpecialsBean> item3) {
        Item3 = item3;
    }
}
