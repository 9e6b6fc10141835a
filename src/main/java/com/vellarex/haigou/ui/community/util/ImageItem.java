/*
 * Serializable record of one image: an id, thumbnail and full paths, and a selection flag starting
 * false.
 */
package com.vellarex.haigou.ui.community.util;

import java.io.Serializable;

/**
 * 包含有缩略图及原图
 */
public class ImageItem implements Serializable{
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
