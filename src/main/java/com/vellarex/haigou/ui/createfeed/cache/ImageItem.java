package com.vellarex.haigou.ui.createfeed.cache;

import java.io.Serializable;

/**
 * 封装一个图片文件信息。
 */
public class ImageItem implements Serializable {
    /**
     * 图片的id
     */
    public String imageId;
    /**
     * 图片的路径
     */
    public String imagePath;
    /**
     * 图片的缩略图路径
     */
    public String thumbnailPath;
    /**
     * 图片是否被选中
     */
    public boolean isSelected = false;
}
