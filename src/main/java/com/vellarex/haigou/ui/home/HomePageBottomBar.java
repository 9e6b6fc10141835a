/*
 * Five-tab bottom bar that turns radio-button clicks into pager moves and passes pager events on
 * through a single listener. A click goes through onClick to an index and then to setCurrentItem,
 * which checks the index against the adapter, checks the matching button and moves the pager
 * without animation. The selected tab is read back from button state, and a badge shows the
 * unread-message count.
 */
package com.vellarex.haigou.ui.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;

/**
 * Tabs map to pager pages 0 to 4: special, category, main, cart list, my vellarex. The bar takes the
 * pager's page-change listener and forwards events to mListener.
 */
public class HomePageBottomBar extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mViewPager;
	private OnBarClickListener mClickListener;
	/**
	 * Receives every page-change event passed on from the pager, because setViewPager makes this
	 * bar the pager's own listener.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private RadioButton rbSpecial, rbCategory, rbMain, rbCartList, rbMyVellarex;




	private TextView mTxtMessageUnread;

	public HomePageBottomBar(Context context) {
		super(context);
		initView(context);
	}

	public HomePageBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomePageBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated with no parent, so the layout params are set by hand before addView.
		// initControl's lookups run after addView, so they find the buttons among this view's
		// children.
		View viewContent = LayoutInflater.from(context).inflate(R.layout.home_bottom_bar, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		viewContent.setLayoutParams(layoutParams);
		mTxtMessageUnread = (TextView) viewContent.findViewById(R.id.txt_message_unread);
		this.addView(viewContent);
		initControl();
		initSkin(context, viewContent);
	}
	private void initSkin(Context context, View viewContent)
	{
	}

	private void initControl() {
		rbSpecial = (RadioButton) findViewById(R.id.rb_special);
		rbCategory = (RadioButton) findViewById(R.id.rb_category);
		rbMain = (RadioButton) findViewById(R.id.rb_main);
		rbCartList = (RadioButton) findViewById(R.id.rb_cartlist);
		rbMyVellarex = (RadioButton) findViewById(R.id.rb_mybeilou);

		rbSpecial.setOnClickListener(this);
		rbCategory.setOnClickListener(this);
		rbCartList.setOnClickListener(this);
		rbMyVellarex.setOnClickListener(this);
		rbMain.setOnClickListener(this);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		if (mViewPager != null) {
			// Replaces any listener already on the pager; other listeners should be registered
			// through setOnPageChangeListener.
			mViewPager.setOnPageChangeListener(this);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener ls) {
		this.mListener = ls;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(arg0);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (mListener != null) {
			mListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int index) {
		if (mListener != null) {
			mListener.onPageSelected(index);
		}
	}

	@Override
	public void onClick(View arg0) {
		// 未知的控件默认切换到首页
		int index = 2;
		switch (arg0.getId()) {
			case R.id.rb_special:
				index = 0;
				break;
			case R.id.rb_category:
				index = 1;
				break;
			case R.id.rb_main:
				index = 2;
				break;
			case R.id.rb_cartlist:
				index = 3;
				break;
			case R.id.rb_mybeilou:
				index = 4;
				break;
		}
		// A click on rb_cartlist gives index 3. The button is checked here and again in
		// setCurrentItem, which, with a five-page adapter, then shows page 3.
		setSelectedControl(index);
		setCurrentItem(index);
	}

	private void setSelectedControl(int index) {
		switch (index) {
			case 0:
				rbSpecial.setChecked(true);
				break;
			case 1:
				rbCategory.setChecked(true);
				break;
			case 2:
				rbMain.setChecked(true);
				break;
			case 3:
				rbCartList.setChecked(true);
				break;
			case 4:
			    rbMyVellarex.setChecked(true);
				break;
		}

	}

	public void setCurrentItem(int item) {
		// Rejects negative values and values above 5, then anything at or beyond the adapter's
		// count, so with a five-page adapter only 0 to 4 get through. With no pager set, nothing
		// changes.
		if (item < 0 || item > 5) {
			return;
		}
		if (mViewPager != null) {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null) {
				int count = adapter.getCount();
				if (item >= count) {
					return;
				}
			}
		}
		if (mViewPager != null) {
			setSelectedControl(item);
			// Selecting the page already shown makes the pager fire no selection event, so one is
			// passed to the listener by hand to keep it informed.
			if (mViewPager.getCurrentItem() == item) {
				this.onPageSelected(item);
			}
			mViewPager.setCurrentItem(item, false);
		}

	}

	public int getCurrentItem() {
		// Derived from the checked button; if no button is checked, the result is 0.
		int selectItem = 0;
		if (rbSpecial.isChecked()) {
			selectItem = 0;
		} else if (rbCategory.isChecked()) {
			selectItem = 1;
		} else if (rbMain.isChecked()) {
			selectItem = 2;
		} else if (rbCartList.isChecked()) {
			selectItem = 3;
		} else if (rbMyVellarex.isChecked()) {
			selectItem = 4;
		}
		return selectItem;
	}

	public void setMessageUnreadNum(int num) {
		// A count of zero or less hides the badge but still sets its text; for example, 0 gives a
		// hidden "0".
		if (num <= 0) {
			mTxtMessageUnread.setVisibility(View.INVISIBLE);
		} else {
			mTxtMessageUnread.setVisibility(View.VISIBLE);
		}
		mTxtMessageUnread.setText(String.valueOf(num));
	}

	public interface OnBarClickListener {

		public void onClick_Add();

	}

	public void setOnBarClickLitener(OnBarClickListener li) {
		mClickListener = li;
	}

}
