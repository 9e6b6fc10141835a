package com.vellarex.haigou.ui.createfeed.cache;

import java.util.List;

/**
 * 封装一个相册的信息，其中封装了该相册里面的图片信息集合。
 */
public class ImageBucket {
    /**
     * 相册里面的图片个数
     */
    public int count = 0;
    /**
     * 相册名称
     */
    public String bucketName;
    /**
     * 该相册里面的 图片信息集合
     */
    public List<ImageItem> imageList;

}
