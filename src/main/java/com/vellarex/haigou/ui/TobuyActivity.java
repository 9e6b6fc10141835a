/*
 * Runs a panel where the shopper picks a product's first and second options and a quantity, then
 * adds the chosen offer to a cart or checks it out at once. The offers, product bean, channel and
 * checkout rule come from static fields of ProductDetailsActivity or
 * SpecialProductDetailsActivity, chosen by the xd_from extra. createOption builds the option chips
 * and triggers an automatic selection. Every selection ends in ComputePrice, which sets OfferId,
 * stock, limit and price text. AddToCart then routes to the local cart database, the server cart
 * or checkout, going through LoginActivity when needed, and statue records the last request so
 * reInitData can resend it.
 */
package com.vellarex.haigou.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.XCFlowLayout;
import com.vellarex.haigou.data.beans.CartGroupBean;
import com.vellarex.haigou.data.beans.CartProductNewBean;
import com.vellarex.haigou.data.beans.CartSyncBean;
import com.vellarex.haigou.data.beans.Offerbean;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.logic.shoppingcart.CartDBNewService;
import com.vellarex.haigou.logic.shoppingcart.ShoppingCartNewHelper;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.homeview.HomeMainFragment;
import com.vellarex.haigou.ui.main.MyApplication;
import com.vellarex.haigou.ui.shoppingcart.CartSecondViewActivity;
import com.vellarex.haigou.ui.special.SpecialProductDetailsActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.vellarex.haigou.utils.NetUtil;
import com.vellarex.haigou.utils.OtherUtils;
import com.vellarex.haigou.utils.ReportDataUtil;
import com.vellarex.haigou.utils.UrlUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

/**
 * Implements ControlJumpUtil, whose reInitData is overridden near the end to resend the last
 * server request.
 */
public class TobuyActivity extends BaseActivity implements ControlJumpUtil {
	/**
	 * Static, so the group built by the last local add stays reachable after this activity
	 * finishes; AddProductToLocal replaces it on every local add.
	 */
	public static CartGroupBean mCartGroupBean;
	private RelativeLayout whole_view;
	/**
	 * option2_layout is looked up lazily by the methods that rebuild the second-option row.
	 */
	private XCFlowLayout option1_layout, option2_layout;
	private CartDBNewService dbService;
	/**
	 * Offer now selected. ComputePrice reads stock, price and currency from it and copies its id
	 * into OfferId. It stays null until a selection path sets it, and ComputePrice does nothing
	 * while it is null.
	 */
	private Offerbean currentOfferbean;
	private TextView amount;
	private TextView limit_info;
	private RelativeLayout option2_area;
	private TextView option2line;
	private Button mAddToCart;
	/**
	 * Quantity to buy. The minus button never takes it below 1, and the plus button stops it at
	 * limit or at the selected offer's stock.
	 */
	private int ToBuyCount = 1;
	private ViewGroup.MarginLayoutParams lp;
	/**
	 * The selection methods reset OfferId to empty before searching, then test for empty to learn
	 * that no in-stock match was found.
	 */
	private String SelectedOption1 = "", SelectedOption2 = "", OfferId;
	private String option1Value, option2Value;
	private RelativeLayout layout;
	/**
	 * ComputePrice sets both to the selected offer's stock. amount_value gates AddToCart, and
	 * amount_value_tv gates the plus button and the stock text.
	 */
	private int amount_value = 0, amount_value_tv = 0;
	/**
	 * 0 means the panel was opened from ProductDetailsActivity and 1 from
	 * SpecialProductDetailsActivity; any other value leaves the offers empty and the button label
	 * unset.
	 */
	private int from_id;
	/**
	 * Offers whose first option equals the chosen first value and whose second option is not
	 * empty. They are appended in step with option2Values, and the option2Txt chips are built from
	 * that list, so index i matches across all three.
	 */
	private List<Offerbean> option2ValuesList = new ArrayList<Offerbean>();
	private List<String> option2Values = new ArrayList<String>();
	private List<String> option1Values = new ArrayList<String>();
	/**
	 * Chips in display order, index-aligned with the value list they were built from.
	 */
	private List<TextView> option1Txt = new ArrayList<TextView>();
	private List<TextView> option2Txt = new ArrayList<TextView>();
	private TextView price_tv;
	private Float price;
	/**
	 * Purchase limit; initData replaces the default with the product's limit.
	 */
	private int limit = 1;
	public static List<CartGroupBean> CartGroupBeans;
	/**
	 * A non-empty channel forces the login-and-server path in AddToCart and is sent along with the
	 * cart request.
	 */
	private String buzChannel = "";
	/**
	 * Last request sent: 1 is cart add, 2 is stock reminder, 3 is checkout. reInitData resends the
	 * one recorded here.
	 */
	private int statue = 0;
	/**
	 * Copied from the source screen in AddToCart; 1 means the button checks out directly instead
	 * of adding to the cart.
	 */
	private int checkoutRule = -1;
	/**
	 * All offers of the product. The assignment in onCreate shares the source screen's list rather
	 * than copying it.
	 */
	private List<Offerbean> Offerbeans = new ArrayList<Offerbean>(); // 所有属性
	/**
	 * Request codes for LoginActivity. onActivityResult resumes the purchase for FROM_INT and the
	 * stock reminder for FROM_INT_TWO.
	 */
	public static final int FROM_INT = 10003;
	public static final int FROM_INT_TWO = 10004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_buy_activity);
		buzChannel = null;
		dbService = new CartDBNewService(this);
		option2_area = (RelativeLayout) findViewById(R.id.option2_area);
		option2line = (TextView) findViewById(R.id.option2line);
		mAddToCart = (Button) findViewById(R.id.add_to_vellarex);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, which is treated as the normal product details screen.
			from_id = intent.getIntExtra("xd_from", 0);
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		int width = metric.widthPixels; // 屏幕宽度（像素）
		int heightPixels = metric.heightPixels; // 屏幕高度（像素）
		whole_view = (RelativeLayout) findViewById(R.id.whole_view);
		android.view.ViewGroup.LayoutParams laParams = whole_view
				.getLayoutParams();
		laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The panel is stretched to the full screen width while its height follows its content.
		laParams.width = width;
		whole_view.setLayoutParams(laParams);

		option1_layout = (XCFlowLayout) this.findViewById(R.id.option1_layout);
		layout = (RelativeLayout) this.findViewById(R.id.exit_layout2);
		// The empty listener makes this layout clickable, so touches on it are consumed and never
		// reach onTouchEvent, which would close the activity.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Picks the offer list and the button label from whichever details screen opened the
		// panel. checkoutRule 1 labels the button as order now; any other value labels it add to
		// cart.
		if (from_id == 1) {
			Offerbeans = SpecialProductDetailsActivity.offers;
			if (SpecialProductDetailsActivity.checkoutRule == 1) {// 1为立即下单
				mAddToCart.setText("立即下单");
			} else {
				mAddToCart.setText("加入购物车");
			}
		} else if (from_id == 0) {
			Offerbeans = ProductDetailsActivity.offers;
			if (ProductDetailsActivity.checkoutRule == 1) {// 1为立即下单
				mAddToCart.setText("立即下单");
			} else {
				mAddToCart.setText("加入购物车");
			}
		}
		// initData must run after Offerbeans is set, because building the first-option chips
		// immediately auto-selects an offer from that list.
		initData();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each server reply's code field is stored in currentCode. A 401 still recorded when the
		// screen comes back makes reInitData resend the request named by statue.
		if (currentCode == 401) {
			reInitData();
		}
	}

	private void initData() {
		TextView option1_title = (TextView) findViewById(R.id.option1_title);
		TextView option2_title = (TextView) findViewById(R.id.option2_title);
		amount = (TextView) findViewById(R.id.amount);
		limit_info = (TextView) findViewById(R.id.limit_info);
		price_tv = (TextView) findViewById(R.id.price);
		Button cancel_btn = (Button) findViewById(R.id.cancel_btn);
		// Reports the cancel to MobclickAgent and ReportDataUtil with the current offer id and
		// quantity before closing the panel.
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", OfferId);
				Log.i("tag", OfferId + "");
				MobclickAgent.onEvent(TobuyActivity.this, "详情弹出页取消",
						map);
				ReportDataUtil.updataClick(TobuyActivity.this,
						"product_cancel_cart", OfferId, ToBuyCount + "", null);
				finish();
			}
		});
		limit_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clickable only while the selected offer has no stock, as ComputePrice sets it.
				remindAddProduct();
			}
		});
		ImageView minus_btn = (ImageView) findViewById(R.id.jian_btn);
		ImageView add_btn = (ImageView) findViewById(R.id.jia_btn);
		final TextView count_change_tv = (TextView) findViewById(R.id.count_change);
		minus_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Never decrements below 1. After decreasing it still checks the limit and stock,
				// so a quantity still at or above either keeps showing the warning.
				if (ToBuyCount > 1) {
					ToBuyCount--;
					count_change_tv.setText(String.valueOf(ToBuyCount));
					ComputePrice();
					if (ToBuyCount >= limit) {
						showToast("超出限购数量!");
					} else if (ToBuyCount >= amount_value_tv) {
						showToast("商品库存不足!");
					}
				}
			}
		});
		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The limit is checked before stock. With limit 3 and stock 5, a press at quantity
				// 3 warns about the limit; with limit 5 and stock 2, a press at 2 warns about
				// stock.
				if (ToBuyCount >= limit) {
					showToast("超出限购数量!");
				} else if (ToBuyCount >= amount_value_tv) {
					showToast("商品库存不足!");
				} else {
					ToBuyCount++;
					count_change_tv.setText(String.valueOf(ToBuyCount));
					ComputePrice();
				}
			}
		});

		String option1String = "";
		String option2String = "";
		// Returns early when the source screen has no product bean. That leaves no option chips
		// and no selection, while the cancel and quantity buttons are already wired.
		if (from_id == 0) {
			if (ProductDetailsActivity.mProductDetailsBean == null) {
				return;
			}
			option1String = ProductDetailsActivity.mProductDetailsBean.getOption1();
			option2String = ProductDetailsActivity.mProductDetailsBean.getOption2();
			this.limit = ProductDetailsActivity.mProductDetailsBean.getLimit();
			buzChannel = ProductDetailsActivity.buzChannel;
		}
		if (from_id == 1) {
			if (SpecialProductDetailsActivity.mProductDetailsBean == null) {
				return;
			}
			option1String = SpecialProductDetailsActivity.mProductDetailsBean.getOption1();
			option2String = SpecialProductDetailsActivity.mProductDetailsBean.getOption2();
			this.limit = SpecialProductDetailsActivity.mProductDetailsBean.getLimit();
			buzChannel = SpecialProductDetailsActivity.buzChannel;
		}

		option1_title.setText(option1String + "：");
		option2_title.setText(option2String + "：");

		// An empty second-option name means the product has only one option level, so the
		// second-option area and its divider line are hidden.
		if (option2String.equalsIgnoreCase("")) {
			option2_area.setVisibility(View.GONE);
			option2line.setVisibility(View.GONE);
		} else {
			option2_area.setVisibility(View.VISIBLE);
			option2line.setVisibility(View.VISIBLE);
		}

		// option1Values is emptied and then refilled from the product's first-option values.
		if (option1Values.size() > 0) {
			option1Values.clear();
		}
		if (from_id == 0) {
			String[] o1v = ProductDetailsActivity.mProductDetailsBean.getOption1Values();
			Collections.addAll(option1Values, o1v);
		}
		if (from_id == 1) {
			String[] o1v = SpecialProductDetailsActivity.mProductDetailsBean.getOption1Values();
			Collections.addAll(option1Values, o1v);
		}

		// Creating the first-option row with true also runs the automatic first selection through
		// getHaveAmontForOp1.
		if (option1Values != null && option1Values.size() > 0) {
			createOption(option1_layout, option1Values, true);

		}

	}

	/**
	 * Adds one chip per value to the flow layout, all sharing one set of margin params, and
	 * records each chip in option1Txt or option2Txt according to optionFlag. The chip list is
	 * cleared first but the layout's children are not, so callers empty option2_layout before
	 * rebuilding it. Tapping a first-option chip rebuilds the second row and picks an offer in it.
	 * Tapping a second-option chip resolves the offer that matches both values.
	 */
	private void createOption(XCFlowLayout layout,
			final List<String> optionList, final boolean optionFlag) {
		lp = null;
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); // 定义控件宽高
		lp.leftMargin = 12;
		lp.rightMargin = 12;
		lp.topMargin = 7;
		lp.bottomMargin = 7;
		if (optionFlag) {
			option1Txt.clear();
		} else {
			option2Txt.clear();
		}
		int length = optionList.size();
		for (int i = 0; i < length; i++) {
			final TextView view = new TextView(TobuyActivity.this);
			final String optionValue = optionList.get(i);
			view.setText(optionValue);
			view.setTextColor(Color.BLACK);
			view.setGravity(Gravity.CENTER);
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.option_bg_1));
			view.setPadding(50, 15, 50, 15);
			view.setTextSize(14);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Resets every chip of the tapped row to its stock colour before marking the
					// tapped chip as selected.
					setOptionTVBg(optionFlag);
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.option_bg_2));
					view.setPadding(50, 15, 50, 15);
					if (optionFlag) {// 规格1 选中土黄色状态
						option1Value = optionValue;
						getOption2Values(optionValue);
						getHaveAmontForOp2();

					} else {
						option2Value = optionValue;
						getOffterItemId(); // 获得offerId
					}

				}
			});
			if (optionFlag) {
				option1Txt.add(view);
			} else {
				option2Txt.add(view);
			}
			layout.addView(view, lp);
		}
		// Once all chips exist they are coloured by stock. Only the first-option row then triggers
		// automatic selection, because that selection is what fills the second row.
		if (optionList != null && optionList.size() > 0) {
			setOptionTVBg(optionFlag);
			if (optionFlag) {
				getHaveAmontForOp1();
			}

		}

	}

	/**
	 * 查询自动选中规格1时 获取第一个是否具有有规格2
	 */
	private void getHaveAmontForOp1() {// 点中规格1为土黄色 获取规格2的所有属性
		// Walks the first-option values in chip order and, for each one, gathers its offers that
		// have a non-empty second option. The first of those with stock becomes the selection and
		// stops the walk, leaving the second-option lists for that value. For offers Red/S stock
		// 0, Red/M stock 0 and Blue/S stock 3, Red yields nothing in stock and Blue/S is selected.
		boolean flag = false;// 判断规格2是否有库存
		for (int i = 0; i < option1Txt.size(); i++) {// 遍历规格1 进而取得规格2所有属性
			final TextView tv = option1Txt.get(i);
			if (tv != null) {
				final String option1Data = tv.getText().toString();
				if (option2Values.size() > 0) {
					option2Values.clear();
				}
				if (option2ValuesList.size() > 0) {
					option2ValuesList.clear();
				}
				// Reset for each value, so the check after the inner loop tells whether this value
				// produced an in-stock offer.
				OfferId = "";
				if (Offerbeans != null && Offerbeans.size() > 0) {
					for (Offerbean offerbean : Offerbeans) {
						if (option1Data.equals(offerbean.getOption1())) {
							if (null != offerbean.getOption2()
									&& !offerbean.getOption2().equals("")) {
								option2ValuesList.add(offerbean);
								option2Values.add(offerbean.getOption2());
								if (offerbean.getAmount() > 0 && flag == false) {
									option2Value = offerbean.getOption2();
									currentOfferbean = offerbean;
									option1Value = option1Data;
									OfferId = offerbean.getId();
									flag = true;
									Log.e("规格2有库存", OfferId);
								}
							}
						}
					}
				}
				if (OfferId != null && !"".equals(OfferId)) {
					break;
				}
			}
		}
		// No value had an in-stock second option. The second-option lists are rebuilt for the
		// first value only, with nothing selected yet.
		if (OfferId == null || "".equals(OfferId)) {// 取得一个规格1有规格2 但是无库存的第一个属性值
			if (option2Values.size() > 0) {
				option2Values.clear();
			}
			if (option2ValuesList.size() > 0) {
				option2ValuesList.clear();
			}
			final TextView tv = option1Txt.get(0);
			if (tv != null) {
				String txt = tv.getText().toString();
				if (Offerbeans != null && Offerbeans.size() > 0) {
					for (Offerbean offerbean : Offerbeans) {
						if (txt.equals(offerbean.getOption1())) {
							if (null != offerbean.getOption2()
									&& !offerbean.getOption2().equals("")) {
								option2ValuesList.add(offerbean);
								option2Values.add(offerbean.getOption2());
							}
						}
					}
				}

			}
		}
		// The layout is emptied because createOption only appends chips.
		if (option2_layout == null) {
			option2_layout = (XCFlowLayout) findViewById(R.id.option2_layout);
		}
		if (option2_layout.getChildCount() > 0) {
			option2_layout.removeAllViews();
		}
		if (option2Values != null && option2Values.size() > 0) {
			createOption(option2_layout, option2Values, false);
			// Still nothing selected: the first offer whose first option is the first value is
			// taken, whatever its stock, so ComputePrice has an offer to show.
			if (OfferId == null || "".equals(OfferId)) {// 取得一个规格1有规格2 但是无库存的第一个属性值
				String str = option1Values.get(0);
				if (Offerbeans != null && Offerbeans.size() > 0) {
					for (Offerbean offerbean : Offerbeans) {
						if (offerbean != null) {
							if (str.equals(offerbean.getOption1())) {
								{
									option2Value = offerbean.getOption2();
									currentOfferbean = offerbean;
									option1Value = offerbean.getOption1();
									OfferId = offerbean.getId();
									Log.e("规格2无库存", OfferId);
									break;
								}

							}
						}
					}
				}
			}
		} else {// 规格2数据为空
			// The product has no second options at all, so the selection falls to first-option
			// stock in setFirstAmontData.
			setFirstAmontData();
		}
		// Highlighting runs after the stock colouring that createOption applied, so the selected
		// chips end up with the selected background.
		setSkuBg();
		ComputePrice();
	}

	/**
	 * @description 若规格1有库存 则选中此属性值
	 */
	private void setFirstAmontData() {
		// Picks the first value, in list order, that has an offer with stock and selects that
		// offer. If no value has stock, it selects the first offer of the first value instead.
		// OfferId is reset for each value, so the check after each inner loop concerns that value
		// alone.
		if (option1Values != null && option1Values.size() > 0) {
			for (int i = 0; i < option1Values.size(); i++) {
				final String str = option1Values.get(i);
				OfferId = "";
				for (int j = 0; j < Offerbeans.size(); j++) {
					final Offerbean offerbean = Offerbeans.get(j);
					if (str.equals(offerbean.getOption1())) {
						if (offerbean.getAmount() > 0) {
							OfferId = offerbean.getId();
							currentOfferbean = offerbean;
							option1Value = offerbean.getOption1();
							Log.e("无规格2，规格1有库存", OfferId);
							break;
						}
					}
				}
				if (OfferId != null && !"".equals(OfferId)) {
					break;
				}
			}
		}
		if (OfferId == null || "".equals(OfferId)) {// 规格1无库存
			// Fallback: with no stock anywhere, the first value's first offer is still selected so
			// the caller's ComputePrice can display it.
			String str = option1Values.get(0);
			for (int j = 0; j < Offerbeans.size(); j++) {
				final Offerbean offerbean = Offerbeans.get(j);
				if (str.equals(offerbean.getOption1())) {
					OfferId = offerbean.getId();
					currentOfferbean = offerbean;
					option1Value = offerbean.getOption1();
					Log.e("无规格2，规格1无库存", OfferId);
					break;
				}
			}

		}
	}

	/**
	 * 规格背景设置
	 */
	private void setOptionTVBg(boolean optionFlag) {// 设置背景
		// Each first-option chip is coloured by the stock of the first offer found with the same
		// first option: normal when that stock is above zero, greyed when it is not.
		if (optionFlag) {
			if (option1Txt != null && option1Txt.size() > 0) {
				for (int i = 0; i < option1Txt.size(); i++) {
					final TextView tv = option1Txt.get(i);
					if (tv != null) {
						String value = tv.getText().toString();
						for (int j = 0; j < Offerbeans.size(); j++) {
							final Offerbean offerbean = Offerbeans.get(j);
							if (offerbean != null
									&& offerbean.getOption1().equals(value)) {
								if (offerbean.getAmount() > 0) {
									tv.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.option_bg_1));
									tv.setTextColor(getResources().getColor(
											R.color.black));
								} else {
									tv.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.option_bg_3));
									tv.setTextColor(getResources().getColor(
											R.color.no_amont));
								}
								// Padding is set again because replacing the background drawable
								// can reset it.
								tv.setPadding(50, 15, 50, 15);
								break;
							}

						}
					}
				}
			}
		} else {
			// Each second-option chip is coloured by the offer at the same index in
			// option2ValuesList, since both lists were built in the same order from the same
			// offers.
			if (option2Txt != null && option2Txt.size() > 0) {
				for (int i = 0; i < option2Txt.size(); i++) {
					Offerbean offerbean = option2ValuesList.get(i);
					if (offerbean != null) {
						if (offerbean.getAmount() > 0) {
							option2Txt
									.get(i)
									.setBackgroundDrawable(
											getResources().getDrawable(
													R.drawable.option_bg_1));
							option2Txt.get(i).setTextColor(
									getResources().getColor(R.color.black));
						} else {
							option2Txt
									.get(i)
									.setBackgroundDrawable(
											getResources().getDrawable(
													R.drawable.option_bg_3));
							option2Txt.get(i).setTextColor(
									getResources().getColor(
											R.color.no_amont));
						}
						option2Txt.get(i).setPadding(50, 15, 50, 15);
					}
				}

			}
		}

	}

	/**
	 * Marks the chip whose text equals option1Value, and the chip equal to option2Value, with the
	 * selected background. option1Value must already be set, and option2Value must be set whenever
	 * second-option chips exist.
	 */
	private void setSkuBg() {// 保持选中状态

		if (option1Txt != null && option1Txt.size() > 0) {
			for (int i = 0; i < option1Txt.size(); i++) {
				final TextView tv = option1Txt.get(i);
				if (tv != null) {
					if (option1Value.equals(tv.getText().toString())) {
						tv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.option_bg_2));
						tv.setPadding(50, 15, 50, 15);
						break;
					}
				}
			}
		}
		if (option2Txt != null && option2Txt.size() > 0) {
			for (int i = 0; i < option2Txt.size(); i++) {
				final TextView tv = option2Txt.get(i);
				if (tv != null) {
					if (option2Value.equals(tv.getText().toString())) {
						tv.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.option_bg_2));
						tv.setPadding(50, 15, 50, 15);
						break;
					}
				}
			}
		}

	}

	/**
	 * @param option1Txt
	 * @description 点击一条规格1属性获取其下所有规格2属性值
	 */
	private void getOption2Values(String option1Txt) {// 点规格1
		// Rebuilds the second-option lists and chips for the tapped first value. If that value has
		// no second options, the first offer with that first option is selected and priced
		// directly.
		if (option2Values.size() > 0) {
			option2Values.clear();
		}
		if (option2ValuesList.size() > 0) {
			option2ValuesList.clear();
		}
		if (Offerbeans != null && Offerbeans.size() > 0) {
			for (Offerbean offerbean : Offerbeans) {
				if (option1Txt.equals(offerbean.getOption1())) {
					if (null != offerbean.getOption2()
							&& !offerbean.getOption2().equals("")) {
						option2ValuesList.add(offerbean);
						option2Values.add(offerbean.getOption2());
					}
				}
			}
		}
		if (option2_layout == null) {
			option2_layout = (XCFlowLayout) findViewById(R.id.option2_layout);
		}
		if (option2_layout.getChildCount() > 0) {
			option2_layout.removeAllViews();
		}
		// createOption only colours the new chips. The tap handler then calls getHaveAmontForOp2,
		// which picks one of them.
		if (option2Values != null && option2Values.size() > 0) {
			createOption(option2_layout, option2Values, false);
		} else if (Offerbeans != null && Offerbeans.size() > 0) {
			// 无规格2时，取规格1对应的第一个属性
			for (int i = 0; i < Offerbeans.size(); i++) {
				final Offerbean offerbean = Offerbeans.get(i);
				if (offerbean != null && offerbean.getOption1() != null) {
					if (offerbean.getOption1().equals(option1Txt)) {
						OfferId = offerbean.getId();
						currentOfferbean = offerbean;
						Log.e("offerItemId", OfferId);
						ComputePrice();
						break;
					}
				}

			}
		}
	}

	/**
	 * @description 获取offerId,价格，库存
	 */
	private void getOffterItemId() {// 点规格2
		// Finds the offer whose two options both equal the selected values, ignoring case, and
		// prices it. With no match, the previous selection stays.
		if (Offerbeans != null && Offerbeans.size() > 0) {
			for (Offerbean offerbean : Offerbeans) {
				if ((option1Value.equalsIgnoreCase(offerbean.getOption1()))
						&& (option2Value.equalsIgnoreCase(offerbean
								.getOption2()))) {
					OfferId = offerbean.getId();
					currentOfferbean = offerbean;
					Log.e("offerItemId", OfferId);
					ComputePrice();
					break;
				}
			}
		}

	}

	/**
	 * 自动选择规格2 库存>0 默认第一个
	 */
	private void getHaveAmontForOp2() {
		// Selects the first second option with stock and marks its chip. If none has stock, it
		// falls back to the first entry and marks the first chip. It does nothing when the tapped
		// value has no second options, since getOption2Values has already chosen the offer.
		if (option2ValuesList != null && option2ValuesList.size() > 0) {
			OfferId = "";
			for (int i = 0; i < option2ValuesList.size(); i++) {
				Offerbean offerbean = option2ValuesList.get(i);
				if (offerbean != null) {
					if (offerbean.getAmount() > 0) {
						OfferId = offerbean.getId();
						currentOfferbean = offerbean;
						Log.e("offerItemId", OfferId);
						// The size check guards the index, since chip i corresponds to list entry
						// i.
						if (option2Txt != null && option2Txt.size() > i) {
							option2Txt.get(i).setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.option_bg_2));
							option2Txt.get(i).setPadding(50, 15, 50, 15);
						}
						option2Value = offerbean.getOption2();
						break;
					}
				}
			}
			if (OfferId == null || "".equals(OfferId)) {
				OfferId = option2ValuesList.get(0).getId();
				currentOfferbean = option2ValuesList.get(0);
				Log.e("offerItemId", OfferId);
				if (option2Txt != null && option2Txt.size() > 0) {
					option2Txt.get(0).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.option_bg_2));
					option2Txt.get(0).setPadding(50, 15, 50, 15);
				}

			}
			ComputePrice();
		}
	}

	/**
	 *  获取库存 ，货币等
	 */
	public void ComputePrice() {
		// Requires a selected offer; with none, the stock, price and limit texts keep their
		// previous values.
		if (currentOfferbean != null) {
			amount_value = currentOfferbean.getAmount();
			amount_value_tv = currentOfferbean.getAmount();
			amount.setText(String.format(getString(R.string.amount_info), String
					.valueOf(amount_value_tv)));

			// OfferId is taken from the priced offer, so it matches whatever this method shows.
			OfferId = currentOfferbean.getId();
			String currency_tv = currentOfferbean.getCurrency();
			if (currency_tv != null) {
				currency_tv = currency_tv.trim();
			} else {
				currency_tv = "";
			}
			String currency_logo = "";
			// Uses the currency list loaded on the home screen when it is present. The last entry
			// whose code matches wins, and an unmatched code leaves the symbol empty. Without that
			// list, a fixed table of codes is used.
			if (HomeMainFragment.mCurrencyBeans != null) {
				for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
					if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
							.get(i).getCode())) {
						currency_logo = HomeMainFragment.mCurrencyBeans.get(i)
								.getSymbol();
					}
				}
			} else {
				if (currency_tv.equalsIgnoreCase("USD"))
					currency_logo = "$";
				else if (currency_tv.equalsIgnoreCase("HKD"))
					currency_logo = "$";
				else if (currency_tv.equalsIgnoreCase("JPY"))
					currency_logo = "円";
				else if (currency_tv.equalsIgnoreCase("EUR"))
					currency_logo = "€";
				else if (currency_tv.equalsIgnoreCase("RMB"))
					currency_logo = "￥";
				else if (currency_tv.equalsIgnoreCase("GRP"))
					currency_logo = "£";
				else if (currency_tv.equalsIgnoreCase("KRW"))
					currency_logo = "₩";
			}

			// 初始化对应的货币价
			price = Float.valueOf(currentOfferbean.getSalePrice()) * ToBuyCount;

			// The total is the unit sale price times the quantity. Totals above 10000 are shown in
			// units of 10000 with two decimals and a 万 suffix; smaller ones are rounded to one
			// decimal. For example, 3000 × 5 = 15000 gives 1.5, shown as symbol then 1.5万. For JPY
			// the symbol goes last instead, so 8000 × 1 shows 8000.0円.
			if (currency_tv.equalsIgnoreCase("JPY")) {
				Float mPrice = Float.valueOf(price) / 10000;
				if (mPrice > 1) {
					mPrice = (float) Math.round(mPrice * 100) / 100;
					price_tv.setText(String.valueOf(mPrice) + "万"
							+ currency_logo);
				} else {
					price = (float) Math.round(price * 10) / 10;
					price_tv.setText(String.valueOf(price) + currency_logo);
				}
			} else {
				Float mPrice = Float.valueOf(price) / 10000;
				if (mPrice > 1) {
					mPrice = (float) Math.round(mPrice * 100) / 100;
					price_tv.setText(currency_logo + String.valueOf(mPrice) + "万");
				} else {
					price = (float) Math.round(price * 10) / 10;
					price_tv.setText(currency_logo + String.valueOf(price));
				}
			}

			// With no stock, the limit text turns into an underlined link that sends a stock
			// reminder through remindAddProduct. Otherwise it shows the product's purchase limit
			// and stops being clickable.
			if (amount_value_tv == 0) {
				limit_info.setClickable(true);
				amount.setTextColor(getResources()
						.getColor(R.color.search_right_color));
				limit_info.setTextColor(getResources().getColor(
						R.color.remind_add_product));
				limit_info.setText(Html.fromHtml("<u>提醒添加库存</u>"));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) amount
						.getLayoutParams();
				params.setMargins(0, 0, 25, 0);
				amount.setLayoutParams(params);
			} else {
				limit_info.setClickable(false);
				amount.setTextColor(getResources().getColor(R.color.grey_color));
				limit_info.setTextColor(getResources().getColor(
						R.color.grey_color));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) amount
						.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				amount.setLayoutParams(params);

				if (from_id == 0) {
					limit_info.setText(String.format(
							getString(R.string.limit_info),
							String.valueOf(ProductDetailsActivity.mProductDetailsBean.getLimit())));
				} else if (from_id == 1) {
					limit_info
							.setText(String.format(
									getString(R.string.limit_info),
									String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean
											.getLimit())));
				}
			}

		}
	}

	/**
	 * Called only for touches that no view consumed, so tapping outside the panel's clickable
	 * parts closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	/**
	 * Ignores rapid repeat taps. It rejects a quantity over the product limit with a dialog and
	 * zero stock with a toast, then routes the order. A non-empty buzChannel or checkoutRule 1
	 * requires login, launching LoginActivity with FROM_INT if needed. Otherwise a guest's item
	 * goes to the local database and a logged-in user's item goes to the server cart.
	 */
	public void AddToCart(View v) {
		if (!OtherUtils.isFastDoubleClick()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", OfferId);
			MobclickAgent.onEvent(this, "详情弹出下单", map);
			if (from_id == 0) {
				if (ToBuyCount > ProductDetailsActivity.mProductDetailsBean.getLimit()) {
					showConfirmDialog("已超过此商品限购数量，请重新选择");
					return;
				}
			} else if (from_id == 1) {
				if (ToBuyCount > SpecialProductDetailsActivity.mProductDetailsBean.getLimit()) {
					showConfirmDialog("已超过此商品限购数量，请重新选择");
					return;
				}
			}
			// amount_value comes from the last ComputePrice. With no offer selected it stays 0, so
			// adding is refused.
			if (amount_value <= 0) {
				showToast("库存没啦，下回请赶早");
			} else {
				if (from_id == 1) {
					checkoutRule = SpecialProductDetailsActivity.checkoutRule;
				} else if (from_id == 0) {
					checkoutRule = ProductDetailsActivity.checkoutRule;
				}

				// When logged in, rule 1 goes to the checkout endpoint; a channel order without
				// rule 1 goes to the server cart.
				if ((buzChannel != null && !"".equals(buzChannel))
						|| checkoutRule == 1) {
					if (!ShoppingCartNewHelper.iSLogined()) {
						Intent intent = new Intent();
						intent.setClass(this, LoginActivity.class);
						intent.putExtra("fromScanCodeToBuy", FROM_INT);
						startActivityForResult(intent, FROM_INT);
					} else {
						if (checkoutRule == 1) {
							checkout();
							ReportDataUtil.updataClick(TobuyActivity.this,
									"product_submit_trade", OfferId,
									ToBuyCount + "", null);
						} else {
							ReportDataUtil.updataClick(TobuyActivity.this,
									"product_submit_cart", OfferId,
									ToBuyCount + "", null);
							addToServer();
						}
					}
				} else {
					ReportDataUtil.updataClick(TobuyActivity.this,
							"product_submit_cart", OfferId, ToBuyCount + "",
							null);
					if (!ShoppingCartNewHelper.iSLogined()) {
						AddProductToLocal();
					} else {
						addToServer();
					}
				}
			}
		}
	}

	/**
	 * Refreshes the shared connectivity flag before sending; when offline it only shows a toast.
	 */
	private void addToServer() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(TobuyActivity.this);
		if (UrlUtil.isConnected) {
			AddProductToServer();
		} else {
			Toast.makeText(TobuyActivity.this, "请连接网络再试", 5000).show();
		}
	}

	/**
	 * Posts a one-element JSON array that pairs the offer id with the quantity. OfferId must be
	 * numeric, since Integer.valueOf throws NumberFormatException otherwise. statue 3 lets
	 * reInitData resend the request, and requestCheckoutHandler closes the waiting dialog. When
	 * offline, nothing is sent.
	 */
	private void checkout() {
		UrlUtil.isConnected = NetUtil.isNetworkConnected(TobuyActivity.this);
		if (UrlUtil.isConnected) {
			JSONArray mCartUploadDataBean = new JSONArray();
			StringWriter out = new StringWriter();
			int offerId = Integer.valueOf(OfferId);
			int quantity = ToBuyCount;
			mCartUploadDataBean
					.add(new CartSyncBean(offerId, quantity));
			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String data_str = out.toString();
			Log.i("checkout", data_str);
			statue = 3;
			showWaitingDialog("正在加载...");
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint + "v2/trade/checkout",
					data_str, requestCheckoutHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resumes the action that needed login. The result code is not checked; only the login
		// state decides whether to resume.
		switch (requestCode) {
		case FROM_INT:
			if (ShoppingCartNewHelper.iSLogined()) {
				if (checkoutRule == 1) {
					checkout();
				} else {
					addToServer();
				}
			}
			break;
		case FROM_INT_TWO:
			if (ShoppingCartNewHelper.iSLogined()) {
				remindAddProduct();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加到购物车（本地）
	 */
	private void AddProductToLocal() {
		// Copies the product fields from the source screen's bean, the chosen option values from
		// currentOfferbean and the quantity into a new cart product. The group bean receives only
		// the supplier id and logo. currentOfferbean is set here, because AddToCart only gets this
		// far when amount_value is positive, and only ComputePrice on a selected offer makes it
		// so.
		mCartGroupBean = new CartGroupBean();
		CartProductNewBean mCartProductBean = new CartProductNewBean();
		SelectedOption1 = currentOfferbean.getOption1() != null ? currentOfferbean.getOption1() : "";
		SelectedOption2 = currentOfferbean.getOption2() != null ? currentOfferbean.getOption2() : "";
		if (from_id == 0) {
			String SupplierId = ProductDetailsActivity.mProductDetailsBean.getSupplierId();
			String SupplierLogo = ProductDetailsActivity.mProductDetailsBean.getSupplierLogo();
			mCartGroupBean.setSupplierId(SupplierId);
			mCartGroupBean.setSupplierLogo(SupplierLogo);
			mCartProductBean.setProductId(ProductDetailsActivity.mProductDetailsBean.getId());
			mCartProductBean.setProductName(ProductDetailsActivity.mProductDetailsBean.getName());
			mCartProductBean.setSalePrice(ProductDetailsActivity.mProductDetailsBean.getSalePrice());
			mCartProductBean.setPrice(ProductDetailsActivity.mProductDetailsBean.getPrice());
			// The first photo of the source screen's photo array becomes the cart thumbnail.
			mCartProductBean.setPhoto(ProductDetailsActivity.photosArrayList[0]);
			mCartProductBean.setOverseasFreight(ProductDetailsActivity.mProductDetailsBean
					.getOverseasFreight());
			mCartProductBean
					.setInternationalFreight(ProductDetailsActivity.mProductDetailsBean.getInternationalFreight());
			mCartProductBean.setHomeFreight(ProductDetailsActivity.mProductDetailsBean
					.getHomeFreight());
			mCartProductBean.setSupplierId(ProductDetailsActivity.mProductDetailsBean.getSupplierId());
			mCartProductBean.setSupplierLogo(ProductDetailsActivity.mProductDetailsBean
					.getSupplierLogo());
			mCartProductBean.setCurrency(ProductDetailsActivity.mProductDetailsBean.getCurrency());
			mCartProductBean.setCountry(ProductDetailsActivity.mProductDetailsBean.getCountry());
			mCartProductBean.setWeight(ProductDetailsActivity.mProductDetailsBean.getWeight());
			mCartProductBean.setTax(String.valueOf(ProductDetailsActivity.mProductDetailsBean.getTax()));
			mCartProductBean.setTariff(String.valueOf(ProductDetailsActivity.mProductDetailsBean
					.getTariff()));
			mCartProductBean.setOfferItemId(OfferId);
			mCartProductBean.setOption1(ProductDetailsActivity.mProductDetailsBean.getOption1());
			mCartProductBean.setOption2(ProductDetailsActivity.mProductDetailsBean.getOption2());
			mCartProductBean.setOption1Value(SelectedOption1);
			mCartProductBean.setOption2Value(SelectedOption2);
			mCartProductBean.setQuantity(ToBuyCount);
			mCartProductBean.setLimits(ProductDetailsActivity.mProductDetailsBean.getLimit());
			mCartProductBean.setIsSpecial(false);
		} else if (from_id == 1) {
			String SupplierId = SpecialProductDetailsActivity.mProductDetailsBean.getSupplierId();
			String SupplierLogo = SpecialProductDetailsActivity.mProductDetailsBean.getSupplierLogo();
			mCartGroupBean.setSupplierId(SupplierId);
			mCartGroupBean.setSupplierLogo(SupplierLogo);
			mCartProductBean.setProductId(SpecialProductDetailsActivity.mProductDetailsBean.getId());
			mCartProductBean.setProductName(SpecialProductDetailsActivity.mProductDetailsBean
					.getName());
			mCartProductBean.setSalePrice(SpecialProductDetailsActivity.mProductDetailsBean
					.getSalePrice());
			mCartProductBean.setPrice(SpecialProductDetailsActivity.mProductDetailsBean.getPrice());
			mCartProductBean.setPhoto(SpecialProductDetailsActivity.SpecialphotosArrayList[0]);
			mCartProductBean.setOverseasFreight(SpecialProductDetailsActivity.mProductDetailsBean
					.getOverseasFreight());
			mCartProductBean.setInternationalFreight(SpecialProductDetailsActivity.mProductDetailsBean
					.getInternationalFreight());
			mCartProductBean.setHomeFreight(SpecialProductDetailsActivity.mProductDetailsBean
					.getHomeFreight());
			mCartProductBean.setSupplierId(SpecialProductDetailsActivity.mProductDetailsBean
					.getSupplierId());
			mCartProductBean.setSupplierLogo(SpecialProductDetailsActivity.mProductDetailsBean
					.getSupplierLogo());
			mCartProductBean.setCurrency(SpecialProductDetailsActivity.mProductDetailsBean
					.getCurrency());
			mCartProductBean.setCountry(SpecialProductDetailsActivity.mProductDetailsBean.getCountry());
			mCartProductBean.setWeight(SpecialProductDetailsActivity.mProductDetailsBean.getWeight());
			mCartProductBean.setTax(String.valueOf(SpecialProductDetailsActivity.mProductDetailsBean
					.getTax()));
			mCartProductBean.setTariff(String
					.valueOf(SpecialProductDetailsActivity.mProductDetailsBean.getTariff()));
			mCartProductBean.setOfferItemId(OfferId);
			mCartProductBean.setOption1(SpecialProductDetailsActivity.mProductDetailsBean.getOption1());
			mCartProductBean.setOption2(SpecialProductDetailsActivity.mProductDetailsBean.getOption2());
			mCartProductBean.setOption1Value(SelectedOption1);
			mCartProductBean.setOption2Value(SelectedOption2);
			mCartProductBean.setQuantity(ToBuyCount);
			mCartProductBean.setLimits(SpecialProductDetailsActivity.mProductDetailsBean.getLimit());
			mCartProductBean.setIsSpecial(true);
		}

		// If the offer is already in the local cart, its stored quantity is raised instead of
		// adding a row: a stored 2 plus a new 3 becomes 5. When several rows match, the quantity
		// of the last row read is used.
		Cursor Tempcursor = dbService.queryByOfferId(OfferId);
		if (Tempcursor.getCount() != 0) {

			int orgQuantity = 0;
			if (Tempcursor != null) {
				while (Tempcursor.moveToNext()) {
					orgQuantity = Tempcursor.getInt(Tempcursor
							.getColumnIndex("quantity"));
				}
			}
			int newQuantity = orgQuantity + ToBuyCount;
			dbService.updateCount(OfferId, newQuantity);

		} else {
			dbService.insert(mCartProductBean);
			// Only inserting a new row raises the cart count and the bottom-bar badge; raising an
			// existing row's quantity leaves them unchanged.
			ShoppingCartNewHelper.CartCount++;
			if (HomePageActivity.mBarBottom != null) {
				HomePageActivity.mBarBottom
						.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
			}
		}
		Tempcursor.close();
		Intent intent = new Intent(TobuyActivity.this,
				AddToCartSucessActivity.class);
		DataStatistics.uploadEventStatus(this, "addtocart_ok","1");
		startActivity(intent);
		finish();
	}

	/**
	 * 添加到购物车（后台）
	 */
	private void AddProductToServer() {
		// Records the add event before sending. It then posts offerItemId, the quantity as a
		// string and, when set, buzChannel to the cart endpoint. statue 1 lets reInitData resend
		// the request, and requestHandler closes the waiting dialog.
		DataStatistics.uploadEventStatus(this, "addtocart_ok","1");
		showWaitingDialog("正在加载...");
		Gson gson = new Gson();

		HashMap<String, Object> uploadjson = new HashMap<String, Object>();
		uploadjson.put("offerItemId", OfferId);
		uploadjson.put("quantity", String.valueOf(ToBuyCount));
		if (buzChannel != null && !"".equals(buzChannel)) {
			uploadjson.put("buzChannel", buzChannel);
		}
		// Backslashes are stripped from the Gson output before posting.
		String data_str = gson.toJson(uploadjson).replace("\\", "");
		Log.i("cart_add", data_str);
		statue = 1;
		NetUtil.getNetInfoByPost(UrlUtil.NewEndpoint + "/cart/add", data_str,
				requestHandler);
	}

	/**
	 * Handles the checkout reply. A msg.what of 0, 200 or 201 carries a body whose code field
	 * decides the outcome: 200 opens CartSecondViewActivity with the whole reply, and 401 goes to
	 * UrlUtil.ConvertErrorInfo with this activity. Any other code shows the converted data message
	 * as a toast. A msg.what of 400, 404, 500 or 600 shows a server error. The waiting dialog is
	 * dismissed after every message.
	 */
	private Handler requestCheckoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					// A missing or non-integer code leaves 0, which falls to the error branch.
					int LoginFlag = 0;
					try {
						LoginFlag = messageContents_obj.getInt("code");
						TobuyActivity.this.currentCode = LoginFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (LoginFlag == 200) {
						try {
							CartSecondViewActivity.onStar(TobuyActivity.this,
									jsonString);
						} catch (Exception e) {
							dismissWaitingDialog();
						}
					} else {
						try {
							if (LoginFlag == 401) {
								UrlUtil.ConvertErrorInfo(TobuyActivity.this);
							} else {
								String dataString = messageContents_obj
										.getString("data");
								showToast(UrlUtil.ConvertErrorInfo(dataString));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 400:
			case 404:
			case 500:
			case 600:
				showToast("操作失败，服务器异常");
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};
	/**
	 * Handles the cart-add reply with the same dispatch as the checkout handler. On code 200 it
	 * opens the success screen and closes this panel.
	 */
	private Handler requestHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						TobuyActivity.this.currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						try {
							// On success the data field is the new cart count, and the bottom-bar
							// badge is updated from it.
							int number = messageContents_obj.getInt("data");
							ShoppingCartNewHelper.CartCount = number;
							if (HomePageActivity.mBarBottom != null) {
								HomePageActivity.mBarBottom.setMessageUnreadNum(ShoppingCartNewHelper.CartCount);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(TobuyActivity.this,
								AddToCartSucessActivity.class);
						startActivity(intent);
						finish();

					} else {
						try {
							if (SyncFlag == 401) {
								UrlUtil.ConvertErrorInfo(TobuyActivity.this);
							} else {
								String dataString = JsonHelper
										.loadJSON(jsonString).getString("data");
								showToast(UrlUtil
										.ConvertErrorInfo(dataString));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				break;
			case 400:
			case 404:
			case 500:
			case 600:
				showToast("操作失败，服务器异常");
				break;
			}
			dismissWaitingDialog();
			super.handleMessage(msg);
		}
	};

	/**
	 * 提醒添加库存
	 */
	private void remindAddProduct() {
		// A logged-in user's selected offer id is posted to the stock reminder endpoint with
		// statue 2. Anyone else is sent to LoginActivity with FROM_INT_TWO, and onActivityResult
		// calls back here after login. No waiting dialog is shown, so uploadHandler does not
		// dismiss one.
		if (ShoppingCartNewHelper.iSLogined()) {
			Gson gson = new Gson();
			HashMap<String, Object> uploadjson = new HashMap<String, Object>();
			uploadjson.put("offerItemId", OfferId);
			String data_str = gson.toJson(uploadjson).replace("\\", "");
			Log.i("加库存提醒", data_str);
			statue = 2;
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint
					+ "increase_stock_tip", data_str, uploadHandler);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("fromScanCodeToBuy", FROM_INT_TWO);
			startActivityForResult(intent, FROM_INT_TWO);
		}
	}

	/**
	 * Only success messages are handled: code 200 shows a confirmation toast and 401 is passed to
	 * UrlUtil.ConvertErrorInfo. Other codes and failed messages show nothing.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 200:
			case 201:
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					JSONObject messageContents_obj = JsonHelper
							.loadJSON(jsonString);
					int SyncFlag = 0;
					try {
						SyncFlag = messageContents_obj.getInt("code");
						TobuyActivity.this.currentCode = SyncFlag;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (SyncFlag == 200) {
						showToast("示例商城收到您的通知啦，我们会尽快增加库存！");
					} else {
						if (SyncFlag == 401) {
							UrlUtil.ConvertErrorInfo(TobuyActivity.this);
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Resends the request recorded in statue, but only when MyApplication.currentLoginNumber is
	 * 100002 or 100003.
	 */
	@Override
	public void reInitData() {
		switch (MyApplication.currentLoginNumber) {
		case 100002:
		case 100003:
			if (statue == 1) {
				AddProductToServer();
			} else if (statue == 2) {
				remindAddProduct();
			} else if (statue == 3) {
				checkout();
			}
			break;
		default:
			break;
		}
		// currentCode is cleared so the next onResume does not resend the same request again.
		currentCode = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		buzChannel = null;
	}
}
