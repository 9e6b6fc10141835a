/*
 * Describes a sub-category entry: a categoryId with level-2 and level-3 ids, an image URL, a
 * keyword and a title, each a string with a getter and setter.
 */
package com.vellarex.haigou.data.beans;

public class SubCategoryBean {
    private String categoryId;
    /**
     * The three id fields are independent. Nothing here requires the level-3 id to belong to the
     * given level-2 id, or requires either one to be set.
     */
    private String categoryLevel2Id;
    private String categoryLevel3Id;
    private String imgUrl;
    private String keyword;
    private String title;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryLevel2Id() {
        return categoryLevel2Id;
    }

    public void setCategoryLevel2Id(String categoryLevel2Id) {
        this.categoryLevel2Id = categoryLevel2Id;
    }

    public String getCategoryLevel3Id() {
        return categoryLevel3Id;
    }

    public void setCategoryLevel3Id(String categoryLevel3Id) {
        this.categoryLevel3Id = categoryLevel3Id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
