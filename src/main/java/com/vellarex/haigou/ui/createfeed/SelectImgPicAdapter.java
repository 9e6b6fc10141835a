/*
 * Adapts a list of ImageItem to grid cells. Each cell is one ImageView inflated from
 * select_img_adapter_pic and kept in the cell's tag for reuse. Pictures load asynchronously from
 * local files through the shared ImageLoader, cached in memory only, while the camera tile uses a
 * fixed drawable. addDataToHeader inserts at the front and refreshes the grid.
 */
package com.vellarex.haigou.ui.createfeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.createfeed.cache.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the album's pictures to post; the item with imageId "2" is the camera tile.
 */
public class SelectImgPicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ImageItem> mModels;
	private DisplayImageOptions options;

	public SelectImgPicAdapter(Context context, List<ImageItem> list, Handler handler) {
		mInflater = LayoutInflater.from(context);
		// The caller's list becomes the backing list without a copy; null becomes an empty list,
		// so getCount returns 0.
		mModels = list != null ? list : new ArrayList<ImageItem>();
		// Grey shows while loading and on failure; RGB_565 and IN_SAMPLE_INT keep each decoded
		// thumbnail small.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1).cacheInMemory(true).cacheOnDisk(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void addDataToHeader(ImageItem item) {
		if (item != null) {
			mModels.add(0, item);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_img_adapter_pic, null);
			image = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		ImageItem item = mModels.get(position);
		// A recycled cell may still have a load running for its old position; cancelling it stops
		// that image from landing over this one.
		ImageLoader.getInstance().cancelDisplayTask(image);
		if ("2".equals(item.imageId)) {
			image.setImageResource(R.drawable.bl_android_720_wxm_icon_add);
		} else {
			// The thumbnail is preferred; a null or empty thumbnailPath falls back to the full
			// image path.
			String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
			ImageLoader.getInstance().displayImage("file://" + path, image, options);
		}
		return convertView;
	}
}
