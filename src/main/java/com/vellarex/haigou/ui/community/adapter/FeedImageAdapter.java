/*
 * A grid adapter that shows each ImageItem's thumbnail in a SquareImageView. Views are built in
 * code rather than inflated, and all of them share one ImgDisplayOption. Because getView does all
 * the binding, the holder type is Void.
 */
package com.vellarex.haigou.ui.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.ui.widgets.SquareImageView;

import java.util.List;

/**
 * Feed流图片适配器
 * 
 */
public class FeedImageAdapter extends CommonAdapter<ImageItem, Void> {

    private ImgDisplayOption mDisplayOption;

    public FeedImageAdapter(Context context, List<ImageItem> data) {
        super(context, null, data);
        mDisplayOption = new ImgDisplayOption();
        initDisplayOption();
    }

    private void initDisplayOption() {
    }

    @Override
    public int getCount() {
        int count = mDatas.size();
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SquareImageView imageView = null;
        // New cells get center-crop scaling, 10px padding and MATCH_PARENT layout params; recycled
        // views are cast back and keep those settings.
        if (convertView == null) {
            // Now initialize the GridView location
            AbsListView.LayoutParams mImageViewLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Set up the image view
            imageView = new SquareImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 10, 10, 10);
            imageView.setLayoutParams(mImageViewLayoutParams);
        } else {
            imageView = (SquareImageView) convertView;
        }
        // 设置图片
        ImageItem imageData = mDatas.get(position);
        // Loads the thumbnail URL rather than a full-size image, using the shared display option.
        String imgUrl = imageData.thumbnail;
        imageView.setImageUrl(imgUrl, mDisplayOption);
        return imageView;
    }

    @Override
    protected void setItemData(int position, Void holder, View rootView) {

    }

}
