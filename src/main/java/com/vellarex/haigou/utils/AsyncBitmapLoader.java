/*
 * Gives a picture for a URL either straight from the shared image loader's memory cache or, after
 * a background load, through a callback. loadBitmap checks the memory cache first. On a miss it
 * starts a load with OPTIONS, which also fills the memory and disk caches, so the next call for
 * the same URL returns the picture at once.
 */
package com.vellarex.haigou.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Loads a picture through the app's image loader (memory and disk cache by URL).
 */
public class AsyncBitmapLoader {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Receives the ImageView that was given to loadBitmap together with the loaded picture; it is
     * not called when the picture comes from memory.
     */
    public interface ImageCallBack {
        void imageLoad(ImageView imageView, Bitmap bitmap);
    }

    /**
     * Returns the picture at once when it is in memory; otherwise returns null and hands the
     * loaded picture to the callback on the calling (main) thread. The picture is cached under
     * its URL, whatever cacheName says.
     */
    public Bitmap loadBitmap(final ImageView imageView, String imageUrl,
            final ImageCallBack imageCallBack, String cacheName) {
        // A null or empty URL starts no load and never calls back.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        ImageLoader loader = ImageLoader.getInstance();
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl,
                loader.getMemoryCache());
        if (!cached.isEmpty()) {
            return cached.get(0);
        }
        loader.loadImage(imageUrl, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The listener only handles completion, so a failed load calls nothing; a null
                // picture or a null callback is ignored.
                if (bitmap != null && imageCallBack != null) {
                    imageCallBack.imageLoad(imageView, bitmap);
                }
            }
        });
        return null;
    }
}
