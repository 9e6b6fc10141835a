/*
 * Adapter for a grid of navigation entries, each showing an icon and a name. The entries are
 * copied into mModels from the constructor and can later be appended, cleared or replaced, each
 * followed by notifyDataSetChanged. Tapping an entry reports a click event tagged with the page
 * id, then opens the entry's target URL.
 */
package com.vellarex.haigou.ui.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MsgImg;
import com.vellarex.haigou.ui.homeview.bean.HomeNavigationBean;
import com.vellarex.haigou.utils.ActivityUtil;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * A copy of the passed lists, so later changes to the caller's list do not reach the grid.
	 */
	public ArrayList<HomeNavigationBean> mModels = new ArrayList<HomeNavigationBean>();
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String currentId;

	public HomeGridViewAdapter(Context context, ArrayList<HomeNavigationBean> beans, ImageLoader imageLoader, DisplayImageOptions options, String currentId) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.imageLoader = imageLoader;
		this.currentId = currentId;
		this.options = options;

		if (!CommonUtils.isListEmpty(beans)) {
			mModels.addAll(beans);
		}
	}

	public void addDataToFooter(List<HomeNavigationBean> data) {
		if (data != null && data.size() != 0) {
			if (mModels == null) {
				mModels = new ArrayList<HomeNavigationBean>();
			}
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		}
	}

	public void clean() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Always clears first, so a null or empty list leaves the grid empty and still refreshes it.
	 */
	public void updateListViewData(ArrayList<HomeNavigationBean> lists) {

		mModels.clear();
		if (!CommonUtils.isListEmpty(lists)) {
			mModels.addAll(lists);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		MsgImg mImageView;
		TextView mTitle;
		RelativeLayout mRelativeLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.bl_my_vellarex_grid_item, null);
			mViewHolder.mImageView = (MsgImg) convertView.findViewById(R.id.grid_image);
			mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.grid_textview);
			mViewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.grid_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final HomeNavigationBean bean = mModels.get(position);
		if (bean != null) {
			// The icon is requested both through Glide, which caches all versions on disk and uses
			// a loading colour placeholder, and through the shared ImageLoader with the given
			// options, into the same view.
			Glide.with(mContext)
					.load(bean.getIcon())
					.placeholder(R.color.community_loading_color)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(mViewHolder.mImageView);
			imageLoader.displayImage(bean.getIcon(), mViewHolder.mImageView, options);
			mViewHolder.mTitle.setText(bean.getName());
			// The click is reported under "template_page_" plus currentId with the entry's name
			// and URL before navigating, so the report is sent even if navigation changes screen.
			mViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//上传数据
					ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "navigator", bean.getName(), "0", "resource_click", bean.getTargetURL());
					ActivityUtil.GoToOtherView(mContext, bean.getTargetURL());
				}
			});
		}

		return convertView;
	}

}
