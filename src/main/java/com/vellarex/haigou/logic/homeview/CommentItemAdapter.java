/*
 * Feeds a ListView with comment rows. Callers append comments with addProduct and empty the list
 * with clean, and getView binds each CommentBean's avatar, nickname, formatted creation time and
 * content to a recycled row. The backing list is a public static field, so every instance of this
 * adapter reads and changes one shared list of comments. Avatars load through the ImageLoader
 * passed to the constructor, using the options built there. A listener fades each avatar in the
 * first time its URI finishes loading.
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
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.UserIconLayout;
import com.vellarex.haigou.data.beans.CommentBean;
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

public class CommentItemAdapter extends BaseAdapter {

	private ListView mListView;
	private Context mContext;
	private LayoutInflater mInflater; 
	
	/**
	 * Static, so calling clean on one adapter also empties the rows of any other instance that is
	 * still attached to a list view.
	 */
	public static ArrayList<CommentBean> mModels = new ArrayList<CommentBean>();
	public int size = 20;
	private AsyncBitmapLoader asyncBitmapLoader;
    
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	/**
	 * Loader must not be null, because getView calls displayImage on it for every row.
	 * resetViewBeforeLoading clears a recycled row's previous avatar before the new one arrives.
	 */
	public CommentItemAdapter(Context context, final ArrayList<CommentBean> ProductBeans,ImageLoader Loader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context; 
		
		//bind data		
		options = new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.bl_sppl_head)			// 设置图片下载期间显示的图片
	    .showImageForEmptyUri(R.drawable.bl_sppl_head)	// 设置图片Uri为空或是错误的时候显示的图片
	    .showImageOnFail(R.drawable.bl_sppl_head)			// 设置图片加载/解码过程中错误时候显示的图片
	    .cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
	    .cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中
	    .resetViewBeforeLoading(true)
	    .build();
		
		imageLoader = Loader;
		
	}
	
	/**
	 * Appends one comment at the end with no duplicate check, so the same id added twice shows as
	 * two rows. As with any BaseAdapter, an attached list only shows the new row after
	 * notifyDataSetChanged.
	 */
	public void addProduct(String id,String author,String created, String content, String avatar) {
		
        CommentBean model = new CommentBean();   
        
        model.id = id;
        model.nickname = author;
        model.created = created;
        model.content = content;
        model.avatar = avatar;
        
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
		// A position past the end returns null instead of throwing, but a negative position still
		// throws from ArrayList.get.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes whenever rows before it are added or
		// removed.
		return position;
	}
	
	static class ViewHolder {
		UserIconLayout iv;
		TextView user_name; 
		TextView create_time;
		TextView content;	
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This fresh holder is only filled when a new row is inflated; for a recycled row it is
		// replaced by the holder stored in the view's tag.
		ViewHolder mViewHolder = new ViewHolder();

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.comment_item_adapter, null);
			
			mViewHolder.iv = (UserIconLayout) convertView.findViewById(R.id.sItemIcon);
            
			mViewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			mViewHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.content);      		
            

			convertView.setTag(mViewHolder);
		}
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		CommentBean model = mModels.get(position);  
		
		// The same listener instance serves every row, so the fade-once record is kept per URI and
		// not per row.
		imageLoader.displayImage(model.avatar, mViewHolder.iv, options, animateFirstListener);

		mViewHolder.user_name.setText(model.nickname);
		
		// If created cannot be parsed, the stack trace is printed and create_time keeps the text
		// the recycled row already had, for example the time of a comment shown earlier in that
		// row.
		try {
			mViewHolder.create_time.setText(TimeUtils.getTextTime(mContext, model.created));
		} catch (ParseException e) {
			e.printStackTrace();
		}

        mViewHolder.content.setText(model.content);


		return convertView;
	}
	

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and only ever added to. A URI fades in once per process, so an avatar that
         * appears on two comments fades in only where it loads first.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                        ImageView imageView = (ImageView) view;
                        boolean firstDisplay = !displayedImages.contains(imageUri);
                        if (firstDisplay) {
                                FadeInBitmapDisplayer.animate(imageView, 500);
                                displayedImages.add(imageUri);
                        }
                }
        }
    }
	

}
