package com.vellarex.haigou.data.beans;

/**
 * 首页banner
 */
public class HomeBundleBean extends HomeImageBean {
}
