/*
 * Shows a list of return reasons passed in by the caller and sends back the chosen reason, any
 * typed detail, and whether that reason needs pictures. onStar packs the list, the earlier name
 * and the earlier text into the launch intent; init reads them, and initUI inflates one row per
 * reason. The title bar's back and finish buttons and the hardware back key all end in backData.
 * The choice lives in contentName and isShhow, and onPause copies it into name and value for the
 * rebuild in onResume.
 */
package com.vellarex.haigou.ui.returngoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.ControlJumpUtil;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.TitleBar.OnTitleClickListener;
import com.vellarex.haigou.ui.TitleBar.TITLE_CHILDVIEW_FLAG;
import com.vellarex.haigou.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReturnReasonActivity extends BaseActivity implements OnClickListener, ControlJumpUtil {

	private TitleBar mTitleBar;
	private EditText etContent;
	private LinearLayout item,linear_bad;
	List<ReturnTypeBean> mList;
	/**
	 * This field is static, so every instance shares it and it stays set after the activity
	 * finishes; initUI always rebuilds from it.
	 */
	private static List<ReturnTypeBean> mlist = null;
	/**
	 * initUI fills the three row lists together, so index i in each one refers to the same row;
	 * setStatus depends on that alignment.
	 */
	private List<TextView> listTextView = new ArrayList<TextView>();
	private List<ImageView> listImageView = new ArrayList<ImageView>();
	private List<TextView> listImageViewLine = new ArrayList<TextView>();
	private String name;
	private String value;
	private static final String ORDER = "orderItemId";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	private String contentName="";
	private String contentValue="";
	/**
	 * True when the chosen reason needs pictures; it shows or hides the linear_bad panel and is
	 * returned as return_reason_flag.
	 */
	private boolean isShhow=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_reason);

		init();
		click();

		titleBar();

	}
	
	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("选择退货原因", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_FINISH);
		mTitleBar.setOnTitleClickListener(new OnTitleClickListener() {

			@Override
			public void onClick(View view, TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:
					backData();
					break;
				case CHILD_RIGHT_BUTTON:
					backData();
					break;
				default:
					break;
				}
			}
		});
	}

	private void init() {
		linear_bad=(LinearLayout) findViewById(R.id.linear_bad);
		etContent = (EditText) findViewById(R.id.etContent);
		item = (LinearLayout) findViewById(R.id.item);
		// Reads the key that onStar writes as ORDER; a null list means the caller passed none, so
		// the screen closes.
		mlist = (List<ReturnTypeBean>) getIntent().getSerializableExtra("orderItemId");
		if (mlist == null) {
			showToast("退货原因无数据");
			finish();
			return;
		} else {

			name = getIntent().getStringExtra(NAME);
			value = getIntent().getStringExtra(VALUE);
			initUI();
		}

	}

	private void click() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate's own initUI too; each rebuild reapplies the selection from the name
		// given at launch or kept in onPause.
		initUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		name = contentName;
		value = etContent.getText().toString();
	}

	@Override
	public void reInitData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Resets every row to unselected: black text, hidden check image and a visible divider (0
	 * equals View.VISIBLE).
	 */
	private void setStatus() {
		for (int i = 0; i < listTextView.size(); i++) {
			TextView tv = listTextView.get(i);
			ImageView img = listImageView.get(i);
			TextView line = listImageViewLine.get(i);
			if (tv != null && img != null) {
				tv.setTextColor(getResources().getColor(R.color.black));
				img.setVisibility(View.INVISIBLE);
				line.setVisibility(0);
			}
		}
	}

	/**
	 * Clears the old views and the three lists before rebuilding, so the repeated calls from
	 * onCreate and onResume do not duplicate rows.
	 */
	private void initUI() {
		if(null==mlist||mlist.size()<1)
			return;

		listTextView.clear();
		listImageView.clear();
		listImageViewLine.clear();
		
		if (item != null && item.getChildCount() > 0) {
			item.removeAllViews();
		}
		
		
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout;
		RelativeLayout lay_clicl;
		for (int i = 0; i < mlist.size(); i++) {
			final int  position=i;
			
			final ReturnTypeBean bean = mlist.get(i);
			if (bean != null) {
				layout = (LinearLayout) inflater.inflate(R.layout.package_status_item, null);
				lay_clicl = (RelativeLayout) layout.findViewById(R.id.lay_clicl);
				final TextView status_name = (TextView) layout.findViewById(R.id.status_name);
				final ImageView img_click = (ImageView) layout.findViewById(R.id.img_click);
				final TextView txt_line=(TextView)layout.findViewById(R.id.txt_line);
				img_click.setVisibility(View.INVISIBLE);

				status_name.setText(bean.getContent());
				listTextView.add(status_name);
				listImageView.add(img_click);
				listImageViewLine.add(txt_line);

				// Defaults to the incoming name. With name "A" and beans A and B, row A matches
				// and gets the check image, the highlight and, if it needs pictures, the panel
				// with value restored; row B's check is set GONE.
				contentName=name;
				if (null!=name&&!"".equals(name.trim())) {
					if (name.equals(bean.getContent())) {
						contentName=bean.getContent();
						img_click.setVisibility(View.VISIBLE);
						status_name.setTextColor(getResources().getColor(R.color.title_bg));
						if (bean.isNeedPic()) {
							isShhow=true;
							linear_bad.setVisibility(View.VISIBLE);
							// The last row's divider is hidden only when that row is selected and
							// needs pictures.
							if (position==mlist.size()-1) {
								txt_line.setVisibility(View.GONE);
							}
							
							etContent.setText(value);
						} else {
							isShhow=false;
							linear_bad.setVisibility(View.GONE);
							// Choosing a reason without pictures drops any typed detail.
							contentValue="";
							etContent.setText("");
						}
					} else {
						img_click.setVisibility(View.GONE);
					}
				}

				
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears every row first, so only the clicked row shows as selected.
						setStatus();
						img_click.setVisibility(View.VISIBLE);
						status_name.setTextColor(getResources().getColor(R.color.title_bg));
						contentName=bean.getContent();
						if (bean.isNeedPic()) {
							isShhow=true;
							linear_bad.setVisibility(View.VISIBLE);
							
							if (position==mlist.size()-1) {
								txt_line.setVisibility(View.GONE);
							}
						} else {
							isShhow=false;
							linear_bad.setVisibility(View.GONE);
							contentValue="";
							etContent.setText("");
						}
					}
				});
				item.addView(layout);
			}
		}
	}

	/**
	 * Starts this screen for a result with request code 100002; the list is cast to Serializable,
	 * so a List implementation that is not Serializable throws ClassCastException here.
	 */
	public final static void onStar(Activity context, List<ReturnTypeBean> mList, String name, String value) {
		Intent intent = new Intent(context, ReturnReasonActivity.class);
		intent.putExtra(ORDER, (Serializable)mList);
		intent.putExtra(NAME, name);
		intent.putExtra(VALUE, value);
		context.startActivityForResult(intent, 100002);
	}

	private void backData() {
		// Hides the soft keyboard, then reads the text again, so edits made since the last pause
		// are returned.
		Util.hiddenWindowToken(ReturnReasonActivity.this, etContent);
  
		 contentValue=etContent.getText().toString();
			Intent data = new Intent(this, ApplyReturnActivity.class);
			data.putExtra("return_reason_name", contentName);
			data.putExtra("return_reason_value", contentValue);
			data.putExtra("return_reason_flag", isShhow);
			// Uses 100002 as the result code, the same number onStar uses as the request code.
			setResult(100002, data);
		finish();
	}
	
	/**
	 * 监听系统返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls backData, which sets the result and finishes; returning false leaves
		// the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 backData();
		}
		return false;
	}
}
