/*
 * Wraps the universal image loader's singleton so that every caller shows pictures with one shared
 * set of options that caches in memory and on disk. In cache-only mode both caches are checked
 * before the loader is asked. A miss in both leaves the ImageView as it was, and no download
 * starts.
 */
package com.vellarex.haigou.utils.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Shows pictures in ImageViews through the app's universal image loader, which keeps them in
 * memory and on disk.
 */
public class ImageLoader {

	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * The context is not used. The library's singleton has to be initialised before DisplayImage
	 * is called.
	 */
	public ImageLoader(Context context) {
	}

	/**
	 * Shows the picture at url; with isLoadOnlyFromCache only a picture already cached is shown,
	 * nothing is fetched.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (isLoadOnlyFromCache
				&& MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()
				&& DiskCacheUtils.findInCache(url, loader.getDiskCache()) == null) {
			return;
		}
		loader.displayImage(url, imageView, OPTIONS);
	}
}
