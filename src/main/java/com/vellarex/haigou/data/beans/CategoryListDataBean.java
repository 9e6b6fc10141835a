package com.vellarex.haigou.data.beans;

/**
 * 一级类别列表页数据实体类
 */
public class CategoryListDataBean {
    /**
     * Plain public fields with no accessors. The Boolean and Long fields are null when not filled
     * in.
     */
    public String itemID; // 商品ID;
    public Boolean IsLiked;
    public String totalAmount;

    public Long cursor;

    public String productImgUrl; // 商品图片地址

    public String title; // //商品ID对应的商品名字
    public String originalPrice; // 商品原价
    public String discountPrice; // 商品折扣价，以折扣形式显示
    public String specialPrice; // 商品特价，以销售优惠价格显示
    public String fromSiteImgUrl; // Logo地址
    public String shippingDescription; // 配送描述
    public String offPercent; // 商品折扣信息
    public String likeCount; // 点赞数
    /**
     * A millisecond count held as a string; parse it before comparing.
     */
    public String time; // 距离特价结束时间点差值，单位是ms, 仅包括还未开始的特价商品

    public String internationalFreight; // 国际运费
    public String overseasFreight; // 海外运费
    public String homeFreight; // 国内快递费

    public String weight; // 重量

    public String currency;
    public String country;
    public String tariff; // 消费税
    public String tax; // 关税

    public Boolean sticky;
}
