/*
 * Backs a grid of navigation entries: each cell shows a `HomeNavigationBean` icon loaded with
 * Glide and its name. Tapping a cell passes the bean's target URL to `ActivityUtil.GoToOtherView`.
 * The adapter keeps its own list, which the constructor and `updateListViewData` fill and
 * `clean()` empties; each change is followed by `notifyDataSetChanged` so the grid redraws.
 */
package com.vellarex.haigou.ui.mybeilou;

import android.app.Activity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.comm.core.utils.CommonUtils;

import java.util.ArrayList;

public class MyVellarexGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * The adapter owns this list. The constructor and updates copy elements in, so later changes
     * to the caller's list do not reach the grid.
     */
    public ArrayList<HomeNavigationBean> mModels = new ArrayList<HomeNavigationBean>();

    public MyVellarexGridAdapter(Activity context, ArrayList<HomeNavigationBean> beans) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        if (!CommonUtils.isListEmpty(beans))
            mModels.addAll(beans);
    }

    public void clean() {
        // Notifies only when something was removed, so clearing an already empty adapter triggers
        // no redraw.
        if (mModels != null && mModels.size() > 0) {
            mModels.clear();
            notifyDataSetChanged();
        }
    }

    public void updateListViewData(ArrayList<HomeNavigationBean> lists) {
        // Always clears and notifies, so passing null or an empty list empties the grid.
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
        // Returns null for positions past the end instead of throwing.
        return position >= getCount() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bl_my_vellarex_grid_item, null);
            mViewHolder.mImageView = (MsgImg) convertView.findViewById(R.id.grid_image);
            mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.grid_textview);
            mViewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.grid_layout);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled cell reuses the holder stored in its tag, skipping the `findViewById`
            // lookups.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final HomeNavigationBean bean = this.mModels.get(position);
        Glide.with(mContext).load(bean.getIcon()).placeholder(R.color.community_loading_color).diskCacheStrategy(DiskCacheStrategy.ALL).into(mViewHolder.mImageView);
        mViewHolder.mTitle.setText(bean.getName());
        // The listener is replaced on every bind, so a recycled cell opens the URL of the bean now
        // at this position, not the one it first showed.
        mViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.GoToOtherView(mContext, bean.getTargetURL());
            }
        });

        return convertView;
    }

    static class ViewHolder {
        MsgImg mImageView;
        TextView mTitle;
        RelativeLayout mRelativeLayout;
    }
}
