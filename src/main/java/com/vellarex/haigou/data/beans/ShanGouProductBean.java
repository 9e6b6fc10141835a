package com.vellarex.haigou.data.beans;

/**
 * 闪购商品
 */
public class ShanGouProductBean {
}
