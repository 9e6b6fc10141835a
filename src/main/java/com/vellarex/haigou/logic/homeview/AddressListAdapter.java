/*
 * Backs the delivery-address list of AddressListManagerActivity. Each row shows the consignee with
 * a masked card value, the joined address and the phone number. The first row is marked as the
 * default, and every other row has a button that asks the activity to make it the default.
 * Choosing a row hands that UserAddress back to the activity as its result and closes the
 * activity. The rows come from the caller's own list, which addInfo and clean change directly.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.UserAddress;
import com.vellarex.haigou.ui.AddressListManagerActivity;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ArrayList<UserAddress> mModels = new ArrayList<UserAddress>();
	private ListView mListView;
	private AddressListManagerActivity mContext;
	/**
	 * Stores the caller's list reference, not a copy, so changes made by either side show up after
	 * the next refresh.
	 */
	public AddressListAdapter(AddressListManagerActivity context,ListView listView,ArrayList<UserAddress> mUserAddressbeans) 
	{
		mInflater = LayoutInflater.from(context);
		mContext=context;
		mModels=mUserAddressbeans;
	}
	/**
	 * Appends one address; the list view only shows it after the caller notifies the adapter.
	 */
	public void addInfo(String id,String consignee,String province,String city,String district,String address,String zipcode,String phone,String cardId) 
	{
		UserAddress model = new UserAddress();
		model.id=id;
		model.consignee=consignee;
		model.province=province;
		model.city=city;
		model.district=district;
		model.address=address;
		model.zipcode=zipcode;
		model.phone=phone;
		model.cardId=cardId;
		mModels.add(model);
	}
	public void clean()
	{
		mModels.clear();
	}
	@Override
	public int getCount() 
	{
		return mModels.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// A position at or past the end returns null; a negative position still reaches the list
		// and throws.
		return (position >= getCount()) ? null : mModels.get(position);
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	/**
	 * Holds the row's child views in the row tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder
	{
		ImageView default_logo;
		TextView consignee;
		TextView address;
		TextView phone;
		Button SetDefaultBtn;
		Button ChoosetBtn;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.address_list_adapter, null);
			mViewHolder.default_logo=(ImageView)convertView.findViewById(R.id.default_logo);
			mViewHolder.consignee=(TextView)convertView.findViewById(R.id.person_name_tv);
			mViewHolder.address=(TextView)convertView.findViewById(R.id.address_tv);
			mViewHolder.phone=(TextView)convertView.findViewById(R.id.phone_num_tv);
			mViewHolder.SetDefaultBtn=(Button) convertView.findViewById(R.id.default_btn);
			mViewHolder.ChoosetBtn=(Button) convertView.findViewById(R.id.choose_btn);
			convertView.setTag(mViewHolder);
		} 
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final UserAddress model = mModels.get(position);
		// Position 0 counts as the default address. INVISIBLE keeps the hidden button's space, so
		// every row keeps the same layout.
		if(position==0)
		{
			mViewHolder.default_logo.setVisibility(View.VISIBLE);
			mViewHolder.SetDefaultBtn.setVisibility(View.INVISIBLE);
		}
		else
		{
			mViewHolder.default_logo.setVisibility(View.INVISIBLE);
			mViewHolder.SetDefaultBtn.setVisibility(View.VISIBLE);
		}
		// A 15-character value keeps its first 6 and last 3 characters around six asterisks. An
		// 18-character value keeps its first 6 and last 4 around eight asterisks, e.g.
		// "123456789012345678" → "123456********5678". Any other length is shown unmasked. Null or
		// empty adds nothing to the name.
		String String_card_id=model.getCardId();
		if(String_card_id!=null&&!String_card_id.equalsIgnoreCase(""))
		{
			if(String_card_id.length()==15)
			{
				String_card_id=String_card_id.substring(0,6)+"******"+String_card_id.substring(12,15);
			}
			else if(String_card_id.length()==18)
			{
				String_card_id=String_card_id.substring(0,6)+"********"+String_card_id.substring(14,18);
			}
			String_card_id="   ("+String_card_id+")";
		}
		else
		{
			String_card_id="";
		}
		mViewHolder.consignee.setText(model.consignee+String_card_id);
		
		// The parts are joined with no separator.
		mViewHolder.address.setText(model.province+model.city+model.district+model.address);
		mViewHolder.phone.setText(model.phone);
		mViewHolder.ChoosetBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Returns the row to the caller under result code 3 with extra
				// "select_address_model"; UserAddress must be storable in an Intent extra.
				Intent data = new Intent();
				data.putExtra("select_address_model",model);
				mContext.setResult(3, data);
				mContext.finish();
			}
		});
		mViewHolder.SetDefaultBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Logs a stats event, then lets the activity change the default by address id.
				ReportDataUtil.statsRefreshAction(mContext,"address_set_default");
				mContext.ChangeDefaultAddress(model.id);
			}
		});
		return convertView;
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI loads. The URI list is static, so
	 * every instance shares it, and it only grows.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener 
	{
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
		{
			if (loadedImage != null) 
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) 
				{
					FadeInBitmapDisplayer.animate(imageView, 500); 
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
