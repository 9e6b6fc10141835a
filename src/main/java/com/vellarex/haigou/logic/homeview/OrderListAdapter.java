/*
 * Binds order rows for a list: addProduct appends OrderListItemBean objects to a static Vector
 * shared by all instances. getView fills a recycled row with the order number, price, up to four
 * product thumbnails, a type logo or name, a shipper line, a status text and, for unpaid orders, a
 * pay button. Images go through the constructor's ImageLoader with a loading placeholder and a
 * listener that fades each URL in once. Tapping the pay button opens ToPayActivity for that row's
 * order id.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.ToPayImagetviewView;
import com.vellarex.haigou.data.beans.OrderListItemBean;
import com.vellarex.haigou.data.beans.PhotoMode;
import com.vellarex.haigou.ui.topay.ToPayActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance reads this same list and clean empties it for all of them.
	 */
	public static Vector<OrderListItemBean> mModels = new Vector();
	private LayoutInflater mInflater;// 由文件初始化
	private Context mContext;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public interface ImageCallback {
		public void imageLoad(Drawable drawable,String picPosition);
	}
	/**
	 * The listView argument is not stored. Each image load first shows bl_order_loading_img until
	 * the real image arrives.
	 */
	public  OrderListAdapter(Context context, ListView listView, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
				.showImageOnLoading(R.drawable.bl_order_loading_img)
				.build();// 构建完成
		imageLoader = mImageLoader;
		
	}
	
	
	
	
	/**
	 * Appends without checking for a duplicate id. getView sets status text only for state codes
	 * 0, 1, 3 and 4.
	 */
	public void addProduct(String id, String number, String price, ArrayList<PhotoMode> photo,
		 int state,Long cursor,String typeLogo,String typeName,String shipper,int dataType) {
		OrderListItemBean model = new OrderListItemBean();
		model.id = id;
		model.number = number;
		model.price = price;
		model.photo = photo;
		model.state = state;
		model.cursor = cursor;
		model.typeLogo = typeLogo;
		model.typeName = typeName;
		model.shipper = shipper;
		model.dataType = dataType;
	    mModels.add(model);	

	}
	public void clean() {
		mModels.clear();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bl_order_list_adapter, null);
			
			mViewHolder.orderProductImageOne = (ImageView) convertView.findViewById(R.id.order_image_1); 
			mViewHolder.orderProductImageTwo = (ImageView) convertView.findViewById(R.id.order_image_2);
			mViewHolder.orderProductImageThree = (ImageView) convertView.findViewById(R.id.order_image_3);
			mViewHolder.orderProductImageFour = (ImageView) convertView.findViewById(R.id.order_image_4);
			mViewHolder.orederNumber = (TextView) convertView.findViewById(R.id.oreder_id);
			mViewHolder.orederPrice = (TextView) convertView.findViewById(R.id.oreder_price);
			mViewHolder.orederTitle = (TextView) convertView.findViewById(R.id.oreder_title);
			mViewHolder.orederState = (TextView) convertView.findViewById(R.id.oreder_state);
			mViewHolder.orederGotoPayButton = (Button) convertView.findViewById(R.id.oreder_btn);
			mViewHolder.mTypeImageView = (ToPayImagetviewView) convertView.findViewById(R.id.good_type_imageView);

			mViewHolder.typeNameTextViewOther = (TextView) convertView.findViewById(R.id.good_type_other_textview);

			mViewHolder.orderZhiyouTitle = (TextView) convertView.findViewById(R.id.zhiyou_type);//来源
			mViewHolder.orderTopDividerLine = (TextView) convertView.findViewById(R.id.line_top);//顶部横线
			
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final OrderListItemBean model = mModels.get(position);
		mViewHolder.orederNumber.setText(model.number);
		mViewHolder.orederPrice.setText("￥"+model.price);
		int state = model.state;
		String typeLogo = model.typeLogo;
		String typeName = model.typeName;
		String shipper = model.shipper;
		
		
		// The four slots are found by stepping the id up from R.id.order_image_1, which relies on
		// order_image_1 to order_image_4 having consecutive generated ids. With 2 photos, slots 0
		// and 1 show images and slots 2 and 3 are GONE. With 6 photos, slots 0 to 2 load images
		// and slot 3 shows the "more" drawable. The title uses the first photo's name. With a null
		// or empty photo list, these views are not touched here.
		if(null !=model.getPhoto()&&model.getPhoto().size()>0){
			int imageId = R.id.order_image_1;
			int size = model.getPhoto().size();
			for (int i = 0; i < 4; i++) {
				
				ImageView image =(ImageView) convertView.findViewById(imageId);
				if(i<size){
					mViewHolder.orederTitle.setVisibility(View.GONE);//商品标题先不显示
					if(i == 0){
						mViewHolder.orederTitle.setVisibility(View.VISIBLE);
						mViewHolder.orederTitle.setText(model.getPhoto().get(0).getName());//商品标题
					}
					image.setVisibility(View.VISIBLE);
					if(i == 3 && size >4){//超过4个商品，显示更多
						image.setImageResource(R.drawable.bl_order_photo_more);
					}else{
						imageLoader.displayImage(model.getPhoto().get(i).getPhotoUrl(), image, options,
								animateFirstListener);
					}
					
				}else{
					image.setVisibility(View.GONE);
				}
				
				imageId++;
			}//for
		}
		
		// If there is no logo but there is a name, the name text and divider are shown. If both
		// are empty, the whole header is hidden. If there is only a logo, it loads into the type
		// image. If both are set, only an error is logged and the header views keep their previous
		// state.
		if(TextUtils.isEmpty(typeLogo)){//LOGO为空
			if(!TextUtils.isEmpty(typeName)){//显示类型TEXTVIEW
				mViewHolder.orderTopDividerLine.setVisibility(View.VISIBLE);//顶部横线
				mViewHolder.typeNameTextViewOther.setVisibility(View.VISIBLE);//显示类型TextView
				mViewHolder.typeNameTextViewOther.setText(typeName);//显示类型
				mViewHolder.mTypeImageView.setVisibility(View.GONE);//不显示LOGO
			}else{//LOGO 显示类型都为空
				mViewHolder.orderTopDividerLine.setVisibility(View.GONE);//不显示顶部横线
				mViewHolder.typeNameTextViewOther.setVisibility(View.GONE);//不显示类型TextView
				mViewHolder.mTypeImageView.setVisibility(View.GONE);//不显示LOGO
			}
		}else{//LOGO不为空，类型可能为空可能不为空
			if(TextUtils.isEmpty(typeName)){//类型为空LOGO不为空
				mViewHolder.typeNameTextViewOther.setVisibility(View.GONE);//不显示类型TEXTVIEW
				mViewHolder.orderTopDividerLine.setVisibility(View.VISIBLE);//顶部横线
				mViewHolder.mTypeImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(typeLogo, mViewHolder.mTypeImageView, options, animateFirstListener);
			}else{//LOGO 类型不为空
				Log.e("OrderListAdapter", "erro");
			}
		}
		if(TextUtils.isEmpty(shipper)){
			mViewHolder.orderZhiyouTitle.setVisibility(View.GONE);
		}else{
			mViewHolder.orderZhiyouTitle.setVisibility(View.VISIBLE);
			mViewHolder.orderZhiyouTitle.setText(shipper);
		}
		// State 0 is the only state with a pay button.
		if(state == 0){//等待支付
			mViewHolder.orederGotoPayButton.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.orederGotoPayButton.setVisibility(View.GONE);
		}
		// Status text is set for states 0, 1, 4 and 3; any other state leaves the text from the
		// row's previous binding.
		if (state == 0) {
			mViewHolder.orederState.setText("等待支付");
		} else if (state == 1) {
			mViewHolder.orederState.setText("已支付");
		}else if(state == 4){
			mViewHolder.orederState.setText("已取消");
		}
		else if(state == 3){
			mViewHolder.orederState.setText("已关闭");
		}
		// A new listener is attached on every bind so a recycled button always pays for the order
		// now in this row. model is final so the anonymous class can capture it, and onStar
		// receives a one-element id array.
		mViewHolder.orederGotoPayButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToPayActivity.onStar(mContext, new String []{model.getId()});
			}
		});
		return convertView;
	}
	
	/**
	 * Holds child views looked up once per inflated row; the photo loop in getView finds the four
	 * image slots by id rather than through these fields.
	 */
	static class ViewHolder {
		ImageView orderProductImageOne;//商品图片1
		ImageView orderProductImageTwo;//商品图片2
		ImageView orderProductImageThree;//商品图片3
		ImageView orderProductImageFour;//商品图片4
		
		TextView orederNumber;//订单号
		TextView orederState;//订单状态
		TextView orederTitle;//商品标题
		TextView orederPrice;//商品价格
		
		TextView orderZhiyouTitle;//直邮（或来源）
		TextView orderTopDividerLine;//顶部横线
		
		ToPayImagetviewView mTypeImageView; //类型LOGO
		TextView typeNameTextViewOther;//最近订单，已取消，已关闭 其它订单
		
		 Button orederGotoPayButton;//支付按钮
	}
	
	
	
	
	
	 /**
	  * Same first-display fade as the product list: each URI animates over 500 ms once and is
	  * recorded in a static synchronized list shared by all instances. Later completions of that
	  * URI show without animation.
	  */
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
			
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);//渐入动画时间500毫秒
						displayedImages.add(imageUri);
					}
				}
			}
		}
}
