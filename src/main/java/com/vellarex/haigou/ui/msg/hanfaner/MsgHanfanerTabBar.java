/*
 * Two-tab header, comments at index 0 and likes at index 1, that drives a ViewPager and mirrors
 * its state. It inflates its own layout into itself, then wires both tab areas as click targets. A
 * tab click moves the indicator line and switches the pager page, while pager events are forwarded
 * unchanged to an optional outside listener, since setViewPager makes this view the pager's
 * listener. Unread counts are shown through setCommentCumber and setLikeCumber.
 */
package com.vellarex.haigou.ui.msg.hanfaner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;

/**
 * 韩范儿消息的自定义选项卡
 *
 */
public class MsgHanfanerTabBar extends RelativeLayout implements ViewPager.OnPageChangeListener , View.OnClickListener{
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * 用户点击的位置
	 */
	private int clickPosition = 0;
	/**
	 * 评论的布局
	 */
	private RelativeLayout comment_layout;
	/**
	 * 喜欢的布局
	 */
	private RelativeLayout like_layout;

	/**
	 * 评论的条数
	 */
	private TextView comment_number_txt;

	/**
	 * 喜欢的条数
	 */
	private TextView like_number_txt;

	/**
	 * 喜欢内容的横线
	 */
	private TextView like_select_txt;

	/**
	 * 评论内容的横线
	 */
	private TextView comment_select_txt;

	public MsgHanfanerTabBar(Context context) {
		super(context);
		initView(context);
	}

	public MsgHanfanerTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MsgHanfanerTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化自定义选项卡的控件
	 * @param context
	 */
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.msg_hanfaner_top, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		addView(view);
		// The child views exist only after addView, so the lookups must follow it.
		initControl();
	}

	/**
	 * 初始化控件内容的方法
	 */
	private void initControl() {
		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
		like_layout = (RelativeLayout) findViewById(R.id.like_layout);
		comment_number_txt = (TextView) findViewById(R.id.comment_number_txt);
		like_number_txt = (TextView) findViewById(R.id.like_number_txt);
		like_select_txt = (TextView) findViewById(R.id.like_select_txt);
		comment_select_txt = (TextView) findViewById(R.id.comment_select_txt);
		comment_layout.setOnClickListener(this);
		like_layout.setOnClickListener(this);
	}

	/**
	 * 设置韩范儿评论消息的未读条数
	 * 
	 * @param commentCumber
	 */
	public void setCommentCumber(int commentCumber) {
		// Zero or a negative count hides the badge; a positive count only sets its text.
		if (commentCumber > 0) {
			comment_number_txt.setText(commentCumber + "");
		} else {
			comment_number_txt.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置韩范儿喜欢的未读条数
	 * 
	 * @param likeCumber
	 */
	public void setLikeCumber(int likeCumber) {
		if (likeCumber > 0) {
			like_number_txt.setText(likeCumber + "");
		} else {
			like_number_txt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置ViewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		if (mViewPager != null) {
			// This replaces any listener already on the pager; outside code should register
			// through setOnPageChangeListener to still receive page events.
			mViewPager.setOnPageChangeListener(this);
		}

	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		this.mListener = pageChangeListener;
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
	public void onPageSelected(int arg0) {
		if (mListener != null) {
			mListener.onPageSelected(arg0);
		}
	}

	@Override
	public void onClick(View v) {
		// An unknown view id falls through with index 0, selecting the comment tab.
		int index = 0;
		switch (v.getId()) {
		case R.id.comment_layout:
			index = 0;
			break;
		case R.id.like_layout:
			index = 1;
			break;
		default:
			break;
		}
		
		setSelectedControl(index);
		setCurrentItem(index);
	}
	
	/**
	 * 根据位置来选中控件的方法
	 * @param index
	 */
	private void setSelectedControl(int index) {
		switch (index) {
		case 0:
			comment_select_txt.setVisibility(View.VISIBLE);
			like_select_txt.setVisibility(View.INVISIBLE);
			clickPosition = 0;
			break;
		case 1:
			comment_select_txt.setVisibility(View.INVISIBLE);
			like_select_txt.setVisibility(View.VISIBLE);
			clickPosition = 1;
			break;
		default:
			break;
		}
	}
	

	/**
	 * 设置当前选中的item
	 * @param item 索引 从0开始
	 */
	public void setCurrentItem(int item) {
		// Indexes outside 0 to 2 are dropped, and so is any index the pager's adapter does not
		// have; for example with two pages, 2 passes this check but is rejected by the size check
		// below.
		if (item < 0 || item > 2) {
			return;
		}

		if (mViewPager != null) {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null) {
				int size = adapter.getCount();
				if (item >= size) {
					return;
				}
			}
		}

		if (mViewPager != null) {
			setSelectedControl(item);
			// When the pager is already on this page, switching to it would not report a new
			// selection, so the forwarded onPageSelected is called directly.
			if (mViewPager.getCurrentItem() == item) {
				onPageSelected(item);
			}
			// Passing false switches pages without the scroll animation.
			mViewPager.setCurrentItem(item, false);
		}
	}

 
	/**
	 * 获取当前的item
	 * @return 索引 从0开始
	 */
	public int getCurrentItem() {
		// Returns the tab shown as selected, which can differ from the pager's own page after a
		// swipe.
		return clickPosition;
	}
	
}
