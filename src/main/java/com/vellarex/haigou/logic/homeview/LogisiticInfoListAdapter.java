/*
 * Feeds a ListView with logistics tracking entries, each a time and a description. Entries are
 * appended by addProduct and dropped by clean, and neither calls notifyDataSetChanged, so the
 * caller must trigger the refresh. getView inflates or reuses a row, keeping its two TextViews in
 * a ViewHolder held as the view's tag. When a description contains "单号", the text after it is
 * coloured blue, and a tap opens WebViewActivity. That activity gets a query URL built from the
 * extracted number and a carrier code from getKuaiDiCode.
 */
package com.vellarex.haigou.logic.homeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.data.beans.TrackInfo;
import com.vellarex.haigou.ui.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

/**
 * 物流信息列表适配器
 */
public class LogisiticInfoListAdapter extends BaseAdapter {
	/** 容器填充器 */
	private LayoutInflater mInflater;
	/** 模型容器 */
	private Vector<TrackInfo> mModels = new Vector<TrackInfo>();
	/** 上下文 */
	private Context mContext;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private ListView mListView;
	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 */
	public LogisiticInfoListAdapter(Context context,
			ListView listView,ImageLoader mImageLoader) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListView = listView;
	}

	/**
	 * 追加项目
	 * 
	 * @param time
	 *            物流时间
	 * @param description
	 *            物流描述
	 */
	public void addProduct(String time ,
			String description) {
		// Entries are appended, so the order of addProduct calls is the order the rows appear in.
		TrackInfo model = new TrackInfo();
		model.time = time;
		model.description = description;
		mModels.add(model);
	}

	/**
	 * 清空项目
	 */
	public void clean() {
		mModels.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end yield null instead of throwing, but a negative position still
		// reaches Vector.get.
		return position >= this.getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 页面数据交换
		ViewHolder mViewHolder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// 装载界面
			convertView = mInflater.inflate(
					R.layout.track_list_adapter, null);
			mViewHolder.time_tv = (TextView) convertView
					.findViewById(R.id.time_tv);
			mViewHolder.desc_tv = (TextView) convertView
					.findViewById(R.id.desc_tv);
			// The tag lets the reuse branch below recover the holder without repeating the
			// findViewById calls.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final TrackInfo model = mModels.get(position);
		mViewHolder.time_tv.setText(model.time);
		if (model.description.contains("单号")) {
			int index = model.description.indexOf("单号");;
			SpannableString ss = new SpannableString(model.description);
			// The number is taken to start three characters past the marker: its two characters
			// plus one separator. For "单号:123", index is 0 and the blue span runs from 3 to the
			// end, covering "123". With no character past that start there is no number to colour.
			if (index + 3 < model.description.length()) {
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), index+3, model.description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mViewHolder.desc_tv.setText(ss);
			// The listener captures this row's final model, so a tap always reads the description
			// bound at this call.
			mViewHolder.desc_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (model.description.contains("单号") && model.description.indexOf("单号") + 3 < model.description.length()) {
						Intent it = new Intent(mContext, WebViewActivity.class);
						int index = model.description.indexOf("单号");
						// The two replace calls strip an ASCII or full-width colon left after the
						// fixed offset. For "单号 :123", index is 0, so substring gives ":123",
						// which becomes "123" after trimming and replacing.
						String order_number = model.description.substring(index+3, model.description.length()).trim().replace(":", "").replace("：", "");
						String kuaiDiCode = getKuaiDiCode(model.description);
						// getKuaiDiCode returns "" when no carrier matches, so the URL then
						// carries only the number. Otherwise the code is joined to the number with
						// "+".
						if (kuaiDiCode != null && !"".equals(kuaiDiCode)) {
							it.putExtra(
									"WebSiteUrl",
									"http://m.kuaidihelp.com/cooperate/query?word="+ order_number+"+"+kuaiDiCode+"&logo=cnhaitao");
						} else {
							it.putExtra(
									"WebSiteUrl",
									"http://m.kuaidihelp.com/cooperate/query?word="+ order_number+"&logo=cnhaitao");
							}
						mContext.startActivity(it);
						}
				}
			});
		} else {
			mViewHolder.desc_tv.setText(model.description);
			// A recycled row may still hold the click listener from an earlier numbered entry, so
			// it is cleared here.
			mViewHolder.desc_tv.setOnClickListener(null);
		}
		
		return convertView;
	}
	// 根据描述中的快递公司名称得到快递公司code
		private String getKuaiDiCode(String str) {
					 	if (str.contains("中通")) {
					 		return "zt";
					 	} else if (str.contains("申通")) {
					 		return "sto";
					 	} else if (str.contains("韵达")) {
					 		return "yd";
					 	} else if (str.contains("顺丰")) {
					 		return "sf";
					 	} else if (str.contains("天天")) {
					 		return "tt";
					 	}else if (str.contains("汇通")) {
					 		return "ht";
					 	}else if (str.toUpperCase().contains("DHL")) {
					 		return "dhl";
					 	}else if (str.contains("国通")) {
					 		return "gt";
					 	}else if (str.contains("快捷")) {
					 		return "kj";
					 	}else if (str.contains("全一")) {
					 		return "qy";
					 	}else if (str.contains("速尔")) {
					 		return "se";
					 	}else if (str.toUpperCase().contains("UPS")) {
					 		return "ups";
					 	}else if (str.contains("联邦国内")) {
					 		return "fedex";
					 	}else if (str.contains("如风达")) {
					 		return "rfd";
					 	}else if (str.contains("德邦")) {
					 		return "dp";
					 	}else if (str.toUpperCase().contains("EMS")) {
					 		return "ems";
					 	}else if (str.contains("着急送")) {
					 		return "zjs";
					 	}else if (str.contains("圆通")) {
					 		return "yt";
					 	}else if (str.contains("邮政包裹")) {
					 		return  "post";
					 	}else if (str.contains("全峰")) {
					 		return "qf";
					 	}else if (str.contains("能达")) {
					 		return "nd";
					 	}else if (str.contains("汇强")) {
					 		return "hq";
					 	}else if (str.contains("龙邦")) {
					 		return "lb";
					 	}else if (str.contains("全日通")) {
					 		return "qrt";
					 	}else if (str.contains("京东")) {
					 		return "jd";
					 	}else if (str.contains("联邦国际")) {
					 		return "fedexInter";
					 	}else if (str.contains("联昊通")) {
					 		return "lht";
					 	}else if (str.contains("优速")) {
					 		return "ys";
					 	}
					 	else {
					 		return "";
					 	}
	}

	/**
	 * 项目容器
	 * 
	 * 
	 */
	static class ViewHolder {
		/**
		 * Both fields are filled once at inflation and reused for every later binding of the same
		 * row view.
		 */
		TextView time_tv;
		TextView desc_tv;
	}

}
