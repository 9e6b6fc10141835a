/*
 * Feeds a ListView with want-to-buy rows. addProduct appends a ToBuyListBean built from its
 * arguments, clean empties the list, and getView binds the title, the formatted creation time, the
 * first photo and a status-dependent block to a recycled row. Each instance owns its own Vector of
 * items. Photos load through the ImageLoader given to the constructor with a grey placeholder, and
 * a listener fades each image in only the first time its URI loads. The bean's status decides
 * whether a row shows a review label or the vote count.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.ToBuyListImageLayout;
import com.vellarex.haigou.data.beans.ToBuyListBean;
import com.vellarex.haigou.utils.AsyncBitmapLoader;
import com.vellarex.haigou.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class IWantBuyAdapter extends BaseAdapter {

	private ListView mListView;
	private Context mContext;
	private LayoutInflater mInflater; 
	
	/**
	 * Per instance, unlike the static list in the comment adapter; Vector's methods are
	 * synchronized, so a single add or clear is atomic.
	 */
	private Vector<ToBuyListBean> mModels = new Vector<ToBuyListBean>();
	public int size = 20;
	private AsyncBitmapLoader asyncBitmapLoader;
    
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	/**
	 * Loader must not be null, because getView calls displayImage for every row. The loading,
	 * empty-URI and failure placeholders all use the same colour resource.
	 */
	public IWantBuyAdapter(Context context, final ArrayList<ToBuyListBean> ProductBeans,ImageLoader Loader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context; 
		//bind data

		options = new DisplayImageOptions.Builder()
	    .showStubImage(R.color.grey_color_1)			// 设置图片下载期间显示的图片
	    .showImageForEmptyUri(R.color.grey_color_1)	// 设置图片Uri为空或是错误的时候显示的图片
	    .showImageOnFail(R.color.grey_color_1)			// 设置图片加载/解码过程中错误时候显示的图片
	    .cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
	    .cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中
	    .resetViewBeforeLoading(true)
	    .build();
		
		imageLoader = Loader;
		
	}
	
	/**
	 * The argument count is stored as likeCount, and the row later shows votes. status must not be
	 * null, because getView calls equalsIgnoreCase on it for every row.
	 */
	public void addProduct(String id,String title,String nickname, String content,int count, int votes, int rates, int reports, String created,String[] PhotoArrayList,Boolean sticky,String status) {
		
        ToBuyListBean model = new ToBuyListBean();
        
        model.id = id;
        model.title = title;
        model.nickname = nickname;
        model.content = content;
        model.likeCount = count;
        model.votes = votes;
        model.rates = rates;
        model.reports = reports;
        model.created = created;
        model.photosArrayList = PhotoArrayList;
        model.sticky = sticky;
        model.status = status;
        
		mModels.add(model);
	}
	
	
	public void clean(){
		mModels.clear();
	}
	
	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Past-the-end positions return null; negative positions still throw from Vector.get.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it shifts when earlier rows are removed.
		return position;
	}
	
	static class ViewHolder {
		ToBuyListImageLayout iv;
		TextView sItemTitle;
		TextView author_text;
		TextView time_text;
		TextView like_count;
		ImageView sticky;
		RelativeLayout like_area;
		TextView status_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only used when a new row is inflated; recycled rows replace it with the holder stored in
		// their tag.
		ViewHolder mViewHolder = new ViewHolder();
		
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.i_want_buy_adapter, null);			
			
			mViewHolder.iv = (ToBuyListImageLayout) convertView.findViewById(R.id.sItemIcon);
            
			mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			mViewHolder.author_text = (TextView) convertView.findViewById(R.id.author_text);
			mViewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			mViewHolder.like_count = (TextView) convertView.findViewById(R.id.like_count);
			
			mViewHolder.sticky = (ImageView) convertView.findViewById(R.id.home_top);
			mViewHolder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			mViewHolder.like_area = (RelativeLayout) convertView.findViewById(R.id.like_area);
			   			

			convertView.setTag(mViewHolder);
		}
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ToBuyListBean model = mModels.get(position);
		
		// Only the first photo is shown. Without a photo the row shows the empty-URI placeholder.
		if(model.photosArrayList!=null && model.photosArrayList.length !=0){
			// If that first element is null, the loader shows the empty-URI placeholder.
			imageLoader.displayImage(model.photosArrayList[0], mViewHolder.iv, options, animateFirstListener);
		}else{
			// displayImage is still called with null so a recycled row swaps its previous photo
			// for the placeholder instead of keeping it.
			imageLoader.displayImage(null, mViewHolder.iv, options, animateFirstListener);
		}
		
		
		mViewHolder.sItemTitle.setText(model.title);
		
		// Cleared on every bind, so a recycled row never keeps earlier author text; the bean's
		// nickname is not displayed here.
		mViewHolder.author_text.setText("");
		
		// On a parse failure the stack trace is printed and time_text keeps the recycled row's
		// previous time.
		try {
			mViewHolder.time_text.setText(TimeUtils.getTextTime(mContext, model.created));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// status must be non-null and is matched case-insensitively. PENDING and UNAPPROVED show
		// the status text and colour and hide the vote count; APPROVED and PURCHASABLE hide the
		// status and show the vote count.
		if(model.status.equalsIgnoreCase("PENDING")){
			
			// Each of the first four branches sets the visibility of both status_tv and like_area,
			// so a row recycled from another status is fully reset. A status that matches none of
			// them leaves both views as the recycled or freshly inflated row had them.
			mViewHolder.status_tv.setVisibility(View.VISIBLE);
			mViewHolder.like_area.setVisibility(View.GONE);
			mViewHolder.status_tv.setText("审核中");
			mViewHolder.status_tv.setTextColor(mContext.getResources().getColor(R.color.detailsTitleText));
			
		}else if(model.status.equalsIgnoreCase("UNAPPROVED")){
			
			mViewHolder.status_tv.setVisibility(View.VISIBLE);
			mViewHolder.like_area.setVisibility(View.GONE);
			mViewHolder.status_tv.setText("审核未通过");
			mViewHolder.status_tv.setTextColor(mContext.getResources().getColor(R.color.search_right_color));
			
		}else if(model.status.equalsIgnoreCase("APPROVED")){
			
			mViewHolder.status_tv.setVisibility(View.GONE);
			mViewHolder.like_area.setVisibility(View.VISIBLE);
			// like_count is only written when it is visible, for example votes 12 shows "12";
			// hidden rows keep their old count text.
			mViewHolder.like_count.setText(String.valueOf(model.votes));
			
		}else if(model.status.equalsIgnoreCase("PURCHASABLE")){
			
			mViewHolder.status_tv.setVisibility(View.GONE);
			mViewHolder.like_area.setVisibility(View.VISIBLE);
			mViewHolder.like_count.setText(String.valueOf(model.votes));
			
		}else if(model.status.equalsIgnoreCase("UNAPPROVED")){
			
			mViewHolder.status_tv.setText("商品已下架");
			
		}

		return convertView;
	}
	

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static in this nested class, so it is shared by every IWantBuyAdapter but kept apart
         * from the comment adapter's list; it only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                        ImageView imageView = (ImageView) view;
                        boolean firstDisplay = !displayedImages.contains(imageUri);
                        if (firstDisplay) {
                                // Runs only for a non-null bitmap and an unseen URI, so reloads
                                // from the cache appear without the 500 ms fade.
                                FadeInBitmapDisplayer.animate(imageView, 500);
                                displayedImages.add(imageUri);
                        }
                }
        }
    }
	

}
