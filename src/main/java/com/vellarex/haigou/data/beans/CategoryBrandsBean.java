/*
 * Plain holder for one brand entry: its id, name, picture address and title.
 */
package com.vellarex.haigou.data.beans;

public class CategoryBrandsBean {
    private String brandId;
    private String brandName;
    private String imgUrl;
    /**
     * title has only a setter, so nothing in this class reads it back.
     */
    private String title;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
