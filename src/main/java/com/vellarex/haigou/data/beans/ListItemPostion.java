/*
 * Pairs an int position with an int top value, both 0 until set.
 */
package com.vellarex.haigou.data.beans;

public class ListItemPostion {
    private int postion;
    private int top;

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
