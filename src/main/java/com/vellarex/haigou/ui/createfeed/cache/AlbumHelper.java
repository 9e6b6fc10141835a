/*
 * Shares one instance through getHelper. init must give it a Context before the first
 * getImagesBucketList, because the query goes through the stored ContentResolver. readBuckets
 * groups MediaStore image rows into ImageBucket objects, and the result is cached until a caller
 * asks for a refresh.
 */
package com.vellarex.haigou.ui.createfeed.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类: reads the device's pictures from the MediaStore, grouped by album (newest first).
 */
public class AlbumHelper {

    private static AlbumHelper mHelper;

    private ContentResolver mResolver;

    /**
     * Cached albums; every call without refresh returns this same list object.
     */
    private List<ImageBucket> mBucketList;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (mHelper == null) {
            mHelper = new AlbumHelper();
        }
        return mHelper;
    }

    public void init(Context context) {
        mResolver = context.getContentResolver();
    }

    /** The albums, read again when refresh is true or on the first call. */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || mBucketList == null) {
            mBucketList = readBuckets();
        }
        return mBucketList;
    }

    private List<ImageBucket> readBuckets() {
        // Insertion order is kept, so albums appear in the order of their first row, which is
        // their newest, and each album's images also stay newest first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // When the query returns a null cursor, the result is an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Indexes follow the projection: 0 id, 1 file path, 2 bucket id, 3 bucket
                    // name.
                    String bucketId = cursor.getString(2);
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        // The album name is taken from its first row only.
                        bucket.bucketName = cursor.getString(3);
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
