package com.vellarex.haigou.data.beans;

/**
 * 分类页banner
 */
public class CategoryBannerBean extends HomeImageBean {
}
