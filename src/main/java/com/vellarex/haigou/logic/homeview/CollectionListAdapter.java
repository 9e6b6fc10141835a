/*
 * Keeps its own growing list of HomeCollectionsBean rows, filled by addProduct, and binds each row
 * to the zhuanti_list_adapter layout. The text fields are set directly. Covers go through the
 * shared ImageLoader with one options object built in the constructor. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.vellarex.haigou.logic.homeview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.HomeCollectionsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the collection (theme) list: cover image, name and description.
 */
public class CollectionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<HomeCollectionsBean> mModels = new ArrayList<HomeCollectionsBean>();

	public CollectionListAdapter(Activity context, ListView listView, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		imageLoader = mImageLoader;
		// Shows the grey colour while loading, for a missing URL and on failure. Decoded bitmaps
		// stay out of the memory cache, but files are cached on disk. Images are downsampled by a
		// whole-number factor and decoded as RGB_565 at two bytes per pixel. A recycled ImageView
		// is cleared first so the previous row's cover does not show.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.grey_color_1)
				.showImageForEmptyUri(R.color.grey_color_1).showImageOnFail(R.color.grey_color_1)
				.cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
	}

	/**
	 * Appends one row; callers call notifyDataSetChanged when they are done adding.
	 */
	public void addProduct(String id, String name, String description, String photoUrl) {
		HomeCollectionsBean model = new HomeCollectionsBean();
		model.setId(id);
		model.setName(name);
		model.setDesciption(description);
		model.setPhoto_url(photoUrl);
		mModels.add(model);
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its three views once and keeps them in the tag; a recycled row reads
		// them back, so findViewById runs only for inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuanti_list_adapter, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeCollectionsBean model = mModels.get(position);
		holder.name.setText(model.getName());
		holder.description.setText(model.getDesciption());
		// Runs on every bind, recycled or not, so the cover follows this position's URL; because
		// of resetViewBeforeLoading the view stays blank until the image arrives.
		imageLoader.displayImage(model.getPhoto_url(), holder.image, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView description;
	}
}
