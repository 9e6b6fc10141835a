/*
 * Holds one image folder's name, its image items, and a separately stored count.
 */
package com.vellarex.haigou.ui.community.util;

import java.util.List;

/**
 * 图片文件夹
 */
public class ImageBucket {  
   public int count = 0;  
   public String bucketName;  
   public List<ImageItem> imageList;  
}
