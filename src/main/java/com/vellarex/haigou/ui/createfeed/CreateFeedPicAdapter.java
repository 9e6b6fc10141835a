/*
 * Backs a grid of entries held as a list of strings. The strings "1" and "2" draw the fixed add
 * and camera tiles, and any other string is treated as a file path and drawn as a bitmap. Each
 * add, remove and clear method changes the list and then calls notifyDataSetChanged so the grid
 * redraws. getView binds each string to a recycled row through ViewHolder.
 */
package com.vellarex.haigou.ui.createfeed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.CreateGridViewImageViewNew;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CreateFeedPicAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mModels = new ArrayList<String>();
    /**
     * getView compares this with 1, and only then can position 0 show the txt_name label.
     */
    private int from;
    private Context mContext;
    public CreateFeedPicAdapter(Context context, ImageLoader imageLoader,int from) {
	mInflater = LayoutInflater.from(context);
	mContext = context;
	this.from = from;
    }

    /**
     * 
     * 集合末尾添加数据
     * 
     */
    public void addDataToFooter(List<String> data) {
	if (data != null && data.size() >= 1) {
	    if (mModels == null) {
		mModels = new ArrayList<String>();
	    }
	    mModels.addAll(mModels.size(), data);
	    notifyDataSetChanged();
	} else {
	    notifyDataSetChanged();
	}
    }

    public void addDataToFooter(String data) {
	if (data != null && !"".equals(data)) {
	    if (mModels == null) {
		mModels = new ArrayList<String>();
	    }
	    // An empty list just receives the item. Otherwise the item goes in before the current last
	    // entry, so that entry stays at the end: for example, [a, 1] plus b gives [a, b, 1].
	    if (mModels.size() == 0) {
		mModels.add(0, data);
	    } else {
		mModels.add(mModels.size() - 1, data);
	    }
	    notifyDataSetChanged();
	} else {
	    notifyDataSetChanged();
	}
    }

    public void addDataToHeader(String data) {
	if (data != null && !"".equals(data)) {
	    if (mModels == null) {
		mModels = new ArrayList<String>();
	    }
	    mModels.add(0, data);
	    notifyDataSetChanged();
	} else {
	    notifyDataSetChanged();
	}
    }

    /**
     * 清空数据
     */
    public void clear() {
	if (mModels != null && mModels.size() > 0) {
	    mModels.clear();
	}
	notifyDataSetChanged();
    }

    /**
     * 
     * 移除单个数据
     * 
     * @param url
     */
    public void removeData(String url) {
	for (int i = 0;i<mModels.size() ;i++) {
	    // An entry matches when the given url contains the stored string, not on equality, and
	    // only the first match is removed.
	    if(url.contains(mModels.get(i))){
		mModels.remove(i);
		break;
	    }
	}
	notifyDataSetChanged();
    }
    /**
     * 
     * 获得所有数据
     * 
     * @return List<String>
     */
    public List<String> getAllData() {
	// Returns the adapter's own list rather than a copy; callers that change it must refresh the
	// adapter themselves.
	return mModels;
    }

    @Override
    public int getCount() {
	return mModels != null ? mModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
	// Positions past the end give null instead of throwing.
	return position >= getCount() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder mViewHolder;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.create_feed_adapter_pic,
		    null);
	    mViewHolder = new ViewHolder();
	    mViewHolder.txt_name = (TextView) convertView
		    .findViewById(R.id.txt_name);
	    mViewHolder.img = (CreateGridViewImageViewNew) convertView
		    .findViewById(R.id.img);
	    convertView.setTag(mViewHolder);
	} else {
	    mViewHolder = (ViewHolder) convertView.getTag();
	}
	String model = mModels.get(position);
	// A null or blank entry skips all binding, so the recycled row keeps whatever it showed
	// before.
	if (model != null && !"".equals(model.trim())) {
	    // The tag records which string this row now shows, and each branch below checks it before
	    // setting the image.
	    mViewHolder.img.setTag(model);
	    // The label shows only for the first entry, only when from is 1, and not when that entry
	    // is the add tile.
	    if (position == 0 && !"1".equals(model) && from ==1) {
		mViewHolder.txt_name.setVisibility(View.VISIBLE);
	    } else {
		mViewHolder.txt_name.setVisibility(View.GONE);
	    }
	    if (model.equals("1")) { //添加按钮
		if (mViewHolder.img.getTag().equals(model)) {
		    mViewHolder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.android_hf_gsfb_add));
		}
	    } else if (model.equals("2")) { //照相按钮
		if (mViewHolder.img.getTag().equals(model)) {
		    mViewHolder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.create_feed_camera));
		}
	    } else { //设置图片
		if (mViewHolder.img.getTag().equals(model)){
		    // Any other string is read as a file path and decoded into a drawable here, on the UI
		    // thread.
		    BitmapDrawable b = new BitmapDrawable(model);
		    mViewHolder.img.setImageDrawable(b);
		}
	    }  
	}

	return convertView;
    }

    static class ViewHolder {
	TextView txt_name;
	CreateGridViewImageViewNew img;
    }


}
