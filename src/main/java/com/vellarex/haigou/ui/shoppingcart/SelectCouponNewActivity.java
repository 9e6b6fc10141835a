/*
 * Shows the coupons and red packets passed in by the caller in one pinned-section list and hands
 * them back when the user leaves. Callers start it through onStar, which packs both lists, counts
 * and limits into the intent and requests a result with code 2. After onCreate builds the adapter,
 * setValue reads the extras. It counts items already marked clicked, writes those counts and the
 * limits into static fields of SelectCouponNewAdapter, and adds a header row before each list.
 * Leaving by the title back button or the back key runs backData, which returns both lists with
 * result code 2.
 */
package com.vellarex.haigou.ui.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.PinnedSectionListView;
import com.vellarex.haigou.ui.BaseActivity;
import com.vellarex.haigou.ui.TitleBar;
import com.vellarex.haigou.ui.mywallet.bean.CouponBean;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表
 */
public class SelectCouponNewActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBar mTitleBar;
	private Context mContext;

	private SelectCouponNewAdapter couponAdapter;

	/**
	 * Extra keys shared by onStar and setValue; both sides must use the same strings.
	 */
	private static final String COUPON_LIST = "coupon_list";
	private static final String RED_PACKET_LIST = "red_packet_list";
	private static final String COUPON_NUMBER = "couponNumber";
	private static final String COUPON_LIMIT = "couponLimit";
	private static final String REDPACKET_NUMBER = "redpacketNumber";
	private static final String REDPACKET_LIMIT = "redPacketLimit";
	private List<CouponBean> couponList = null;
	private List<CouponBean> redPacketList = null;
	private int couponNumber = 0, couponLimit = 0, redpacketNumber = 0,
			redPacketLimit = 0;
	private PinnedSectionListView coupon_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_coupon);
		// init must run before setValue, because setValue adds rows to couponAdapter, which init
		// creates.
		init();
		click();
		setValue();
		titleBar();
	}

	private void titleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("选择优惠券", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

			@Override
			public void onClick(View view, TitleBar.TITLE_CHILDVIEW_FLAG flag) {
				switch (flag) {
				case CHILD_LEFT_BUTTON:

					// backData must run before finish so the result intent is already set when the
					// activity closes.
					backData();
					finish();

					break;
				default:
					break;
				}
			}
		});
	}

	private void init() {
		mContext = this.getBaseContext();
		coupon_listview = (PinnedSectionListView) findViewById(R.id.coupon_listview);
		couponAdapter = new SelectCouponNewAdapter(mContext);
		coupon_listview.setAdapter(couponAdapter);
	}

	private void click() {

	}

	@SuppressWarnings("unchecked")
	private void setValue() {
		Intent intent = getIntent();
		if (intent != null) {
			couponList = (List<CouponBean>) intent
					.getSerializableExtra(COUPON_LIST);
			redPacketList = (List<CouponBean>) intent
					.getSerializableExtra(RED_PACKET_LIST);

			couponNumber = intent.getIntExtra(COUPON_NUMBER, 0);
			couponLimit = intent.getIntExtra(COUPON_LIMIT, 0);
			redpacketNumber = intent.getIntExtra(REDPACKET_NUMBER, 0);
			redPacketLimit = intent.getIntExtra(REDPACKET_LIMIT, 0);

			// Counts entries whose isClick() is true, so the adapter starts with the number
			// already selected. With a null or empty list, the static count keeps its previous
			// value.
			if (redPacketList != null && redPacketList.size() > 0) {
				int redpacketSize = 0;
				for (int i = 0; i < redPacketList.size(); i++) {
					if (redPacketList.get(i).isClick()) {
						redpacketSize++;
					}
				}
				// For example, three red packets with two clicked set redpacketSize to 2.
				SelectCouponNewAdapter.redpacketSize = redpacketSize;
			}
			if (couponList != null && couponList.size() > 0) {
				int couponSize = 0;
				for (int i = 0; i < couponList.size(); i++) {
					if (couponList.get(i).isClick()) {
						couponSize++;
					}
				}
				SelectCouponNewAdapter.couponSize = couponSize;
			}
			// Section header for coupons (type 0), followed by the coupon items
			CouponBean couponBean = new CouponBean();
			// The header title comes from the passed counts: couponNumber 5 and couponLimit 2 give
			// 共5张,限用2张. The header gets id -1 and is added through addSeparatorItem, unlike the
			// real items.
			couponBean.setTitle("共" + couponNumber + "张" + ",限用" + couponLimit
					+ "张");
			couponBean.setType(0);
			couponBean.setId(-1);
			couponAdapter.addSeparatorItem(couponBean);
			// Coupons go in right after their header, so the coupon section comes first and the
			// red packet header follows the last coupon.
			couponAdapter.addDataToFooter(couponList);
			// The limits are static adapter fields, so they are shared by all adapter instances
			// and stay set after this activity ends.
			SelectCouponNewAdapter.couponLimit = couponLimit;
			// Section header for red packets (type 1), followed by the red packet items
			CouponBean redpacketBean = new CouponBean();
			redpacketBean.setTitle("共" + redpacketNumber + "个" + ",限用"
					+ redPacketLimit + "个");
			redpacketBean.setType(1);
			redpacketBean.setId(-1);
			couponAdapter.addSeparatorItem(redpacketBean);
			couponAdapter.addDataToFooter(redPacketList);
			SelectCouponNewAdapter.redpacketLimit = redPacketLimit;
		} else {
			showToast("暂无可用的优惠券和红包");
			this.finish();
		}

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void reInitData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void backData() {
		Intent intent = new Intent(SelectCouponNewActivity.this,
				CartSecondViewActivity.class);
		// Returns the list objects read in setValue, so the result carries whatever state those
		// CouponBean items hold at exit.
		intent.putExtra("select_coupon_List", (Serializable) couponList);
		intent.putExtra("select_redback_List", (Serializable) redPacketList);
		// Result code 2 is the same number that onStar passes as the request code.
		setResult(2, intent);
	}

	/**
	 * Both lists are cast to Serializable, so they must be serializable list types such as
	 * ArrayList, or the cast throws ClassCastException.
	 */
	public static final void onStar(Activity context,
			List<CouponBean> couponList, List<CouponBean> redpacketList,
			int couponNumber, int couponLimit, int redpacketNumber,
			int redPacketLimit) {
		Intent intent = new Intent(context, SelectCouponNewActivity.class);
		intent.putExtra(COUPON_LIST, (Serializable) couponList);
		intent.putExtra(RED_PACKET_LIST, (Serializable) redpacketList);
		intent.putExtra(COUPON_NUMBER, couponNumber);
		intent.putExtra(COUPON_LIMIT, couponLimit);
		intent.putExtra(REDPACKET_NUMBER, redpacketNumber);
		intent.putExtra(REDPACKET_LIMIT, redPacketLimit);
		context.startActivityForResult(intent, 2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back case falls through to default, which only breaks. Returning false reports the
		// key as unhandled even though the result is set and the activity is finishing.
		case KeyEvent.KEYCODE_BACK:
			this.backData();
			this.finish();
		default:
			break;
		}
		return false;
	}
}
