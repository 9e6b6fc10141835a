/*
 * Feeds a message-center list from a list of MsgBean rows: addDataToFooter appends and clear
 * empties, and getView binds each row into a recycled view through a ViewHolder. Types 1 and 5
 * show the kefu title and hide the title bar; other types show title, date, tip and an unread
 * marker driven by isShow(). getView also tags views with string keys, so readMsg, updataHanfanMsg
 * and hiddenHanfanMsg can find live rows through the MyListView given to the constructor and
 * change them without a rebind. Icons load through the shared ImageLoader, and a static listener
 * fades each URI in only once per process.
 */
package com.vellarex.haigou.ui.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.MsgImg;
import com.vellarex.haigou.ui.categateview.MyListView;
import com.vellarex.haigou.ui.msg.bean.MsgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.comm.core.beans.MessageCount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MsgAdapter extends BaseAdapter{

	private List<MsgBean> mModels = new ArrayList<MsgBean>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The listener object belongs to this adapter, but the set of already-shown URIs it checks is
	 * static, so all adapters share it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private MyListView mListView ;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MsgAdapter(Context context,ImageLoader mImageLoader,MyListView mListView) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		imageLoader = mImageLoader;
		this.mListView = mListView;
		// Grey placeholders cover loading, empty URI and failure. RGB_565 uses 2 bytes per pixel
		// instead of 4. Memory caching is off and disk caching is on. Resetting the view before
		// loading stops a recycled row from briefly showing the previous row's icon.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.showImageOnFail(R.color.grey_color_1)
		.cacheInMemory(false) 
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.build();
	}

	/**
	 * Notifies in both branches, so a null or empty page still refreshes the list without adding
	 * rows.
	 */
	public void addDataToFooter(List<MsgBean> data) {
		if (data != null && data.size() >= 1) {
			if (mModels == null) {
				mModels = new ArrayList<MsgBean>();
			}
			// Inserting at index size() appends, so new pages go after the rows already shown.
			mModels.addAll(mModels.size(), data);
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mModels != null ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the count returns null instead of throwing.
		if (mModels != null && position < getCount()) {
			return (Object) mModels.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across clear() and later appends.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.msg_adapter, null);
			mViewHolder = new ViewHolder();
			mViewHolder.img = (MsgImg) convertView.findViewById(R.id.img);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.date = (TextView) convertView.findViewById(R.id.date);
			mViewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			mViewHolder.txt_layout = (RelativeLayout) convertView.findViewById(R.id.txt_layout);
			
			mViewHolder.not_read_msg_img = (ImageView) convertView.findViewById(R.id.not_read_msg_img);
			mViewHolder.txt_kefu_title = (TextView) convertView.findViewById(R.id.txt_kefu_title);
			mViewHolder.txt_kefu_layout = (RelativeLayout) convertView.findViewById(R.id.txt_kefu_layout);
			mViewHolder.kefu_layout = (LinearLayout) convertView.findViewById(R.id.kefu_layout);
			mViewHolder.msg_notread_number = (TextView) convertView.findViewById(R.id.msg_notread_number);
			// Storing the holder as the tag lets recycled views skip the findViewById calls in the
			// else branch.
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		 MsgBean model = mModels.get(position);
		
		if(model != null) {
			// Tags are rewritten on every bind, so they follow the position the recycled view now
			// shows. For example, position 3 gets "3i", which readMsg(3) looks up.
			mViewHolder.not_read_msg_img.setTag(position+"i");
			//当为5是，特殊处理，它是寒粉消息
			if(model.getType() == 5){
				// Only a type 5 row carries the fixed tag "xj" that updataHanfanMsg and
				// hiddenHanfanMsg search for. Other rows get for example "3j", which removes "xj"
				// from a view recycled away from a type 5 row.
				mViewHolder.msg_notread_number.setTag("xj");
			}else{
				mViewHolder.msg_notread_number.setTag((position)+"j");
			}
			
			//消息  不显示title，并且显示出客服的title
			if(model.getType() == 1 || model.getType() == 5){//消息/赞/评论/
				//隐藏未读标记图片.
				mViewHolder.not_read_msg_img.setVisibility(View.GONE);
				//标题栏（订单,...）隐藏
				mViewHolder.txt_layout.setVisibility(View.GONE);
				//客服(我的留言)显示
				mViewHolder.txt_kefu_title.setVisibility(View.VISIBLE);
				mViewHolder.txt_kefu_title.setText(model.getName());
			}else{
				//显示标题
				mViewHolder.title.setText(model.getName());
				//标题栏（订单,..）显示
				mViewHolder.txt_layout.setVisibility(View.VISIBLE);
				//客服(我的留言)部分隐藏掉
				mViewHolder.txt_kefu_layout.setVisibility(View.GONE);
				
				mViewHolder.date.setText(model.getTimeDesc());
				mViewHolder.subtitle.setText(model.getTip());
				// The unread dot follows the bean's flag on every bind, so updateOrderMsg can
				// change it by changing the bean.
				if(model.isShow()){
					mViewHolder.not_read_msg_img.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.not_read_msg_img.setVisibility(View.GONE);
				}
			}
			
			// Runs for every row type, so every row gets an icon request.
			imageLoader.displayImage(model.getIcon(), mViewHolder.img ,options, animateFirstListener);
		}
		return convertView;
	}

	static class ViewHolder {
		MsgImg img ;
		TextView title ;
		TextView date ;
		TextView subtitle ;
		RelativeLayout txt_layout;
		ImageView not_read_msg_img;
		
		TextView txt_kefu_title;
		RelativeLayout txt_kefu_layout;
		LinearLayout kefu_layout;
		TextView msg_notread_number;//我的留言未读消息条数
		
	}
	
	/**
	 * Copies tip, time, last update and the show flag into the first type 3 bean, notifies once
	 * and returns. Any later type 3 beans are untouched. If no type 3 bean exists, nothing is
	 * notified.
	 */
	public void updateOrderMsg(MsgBean msgBean){
		if(mModels != null && msgBean != null){
			for(int i = 0; i<mModels.size(); i++){
				MsgBean mBean = mModels.get(i);
				if(mBean != null){
					int type = mBean.getType();
					if(type == 3){
						//找到订单的bean对象，将值保存到对象中。
						mBean.setTip(msgBean.getTip());
						mBean.setTimeDesc(msgBean.getTimeDesc());
						mBean.setLastUpdate(msgBean.getLastUpdate());
						mBean.setShow(msgBean.isShow());
						//保存完毕后，显示到数据里.
						notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading in this process.
	 * The synchronized list is shared across threads and adapters, and it keeps every URI it has
	 * seen.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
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
	
	/**
	 * Hides the dot only on a row that is currently attached to the list; an off-screen row has no
	 * tagged view and nothing happens. The bean's isShow() is not changed, so a later getView for
	 * that row sets the dot from the bean again. position must be the adapter position that
	 * getView used to build the tag.
	 */
	public void readMsg(int position){
		ImageView imageView = (ImageView) mListView.findViewWithTag(position+"i");
		if(imageView != null){
			imageView.setVisibility(View.GONE);
		}
	}
	
	public void updataHanfanMsg(MessageCount messageCount){
		//当返回的消息不为空时
		if(messageCount == null){
			return;
		}
		int count = 0;
		// For example, 2 unread comments and 3 unread likes give 5.
		count = messageCount.unReadCommentsCount + messageCount.unReadLikesCount;
		// A zero count leaves the counter as it was; hiddenHanfanMsg does the hiding.
		if(count > 0){
			TextView textView = (TextView) mListView.findViewWithTag("xj");
			if(textView != null){
				textView.setVisibility(View.VISIBLE);
				// The count is turned into a String because setText(int) would treat the number as
				// a resource id.
				textView.setText(count+"");
			}
		}
	}
	
	public void hiddenHanfanMsg(){
		TextView textView = (TextView) mListView.findViewWithTag("xj");
		if(textView != null){
			textView.setVisibility(View.GONE);
		}
	}

}
