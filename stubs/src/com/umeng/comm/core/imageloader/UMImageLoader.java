/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the image
 * loader the SDK's widgets use (ImageLoaderManager's one hands on to Glide).
 */
package com.umeng.comm.core.imageloader;

import android.widget.ImageView;

public interface UMImageLoader {
	void displayImage(String url, ImageView imageView, ImgDisplayOption option);
}
