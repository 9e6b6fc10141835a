/*
 * A title bar view that inflates a shared title layout into itself and exposes a text or image
 * page title, a left button and a right button, plus an optional badge. Each side has a text
 * Button and an ImageButton; the style setters hide both and then show the one a style calls for.
 * Clicks on any of the four buttons arrive at onClick, are tagged LEFT or RIGHT and go to the
 * single registered OnTitleClickListener. The badge exists only after
 * setRigthButtonStyle(TYPE_COMMUNITY_MSG), so the badge setters do nothing before that call.
 */
package com.vellarex.haigou.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TitleHeighView;
import com.jauker.widget.BadgeView;

public class TitleBar extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Tags which side was clicked; the text and image button on one side share the same tag, so
	 * listeners must check the View id if they need to tell them apart.
	 */
	public enum TITLE_CHILDVIEW_FLAG {
		CHILD_LEFT_BUTTON, CHILD_RIGHT_BUTTON
	}

	/**
	 * 左边按钮的样式: TYPE_BACK=返回按钮 TYPE_CANNEL=取消按钮 TYPE_KEFU=客服按钮
	 */
	public enum STYLES_LEFT_BUTTON {
		TYPE_BACK, TYPE_CANNEL, TYPE_KEFU
	}

	/**
	 * 右边按钮的样式: TYPE_NONE=不显示任何样式
	 */
	public enum STYLES_RIGHT_BUTTON {
		/**
		 * Each constant except TYPE_NONE has a case in setRigthButtonStyle that shows either text
		 * on mBtnRight or a drawable on mBtnImgRight; TYPE_NONE falls to default and leaves both
		 * hidden.
		 */
		TYPE_TOPIC_FIRST, TYPE_TOPIC_TWO, TYPE_REGISTER, TYPE_NONE, TYPE_FINISH, 
		TYPE_COMMUNITY_MSG, TYPE_EDIT, TYPE_SUBMIT, TYPE_LOGOUT, 
		TYPE_SCANCODE, TYPE_SEARCH, TYPE_SHARE, TYPE_ORDERMANGER, TYPE_ADDRESS_ADD, TYPE_DELETE
		, TYPE_XIANGCE, TYPE_CANCLE_ORDER, TYPE_SELECT,TYPE_APPLY_AGAIN,TYPE_APPLY_GOON,TYPE_COMMIT_FEED
		,CREATE_FEED,
		//退货管理
		TYPE_RETURN_GOODS
	}

	private Context mContext;
	private View mMainView;
	private TextView mTxtPageTitle;
	private ImageView title_img_pageTitle;
	/**
	 * Stays null until setOnTitleClickListener is called; until then button clicks are received
	 * but dropped in onTitleClick.
	 */
	private OnTitleClickListener mLstMyClick;
	private Button mBtnLeft;
	private Button mBtnRight;
	private ImageButton mBtnImgLeft;
	private ImageButton mBtnImgRight;
	/**
	 * Null until the TYPE_COMMUNITY_MSG right style is applied, which is why every badge setter
	 * checks it first.
	 */
	private BadgeView mBadgeView;

	private TitleHeighView layout_bg;

	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void setTitleBarBackground(int color){
		if (mMainView != null) {
			mMainView.setBackgroundColor(color);
		}
	}
	
	public void setBadgeViewCount(int count){
		if (mBadgeView != null) {
			mBadgeView.setBadgeCount(count);
		}
	}
	
	public void setBadgeViewText(String str){
		if (mBadgeView != null) {
			mBadgeView.setText(str);
		}
	}
	
	public void setBadgeViewVisiable(boolean isVisiable){
		if (mBadgeView != null) {
			if (isVisiable) {
				mBadgeView.setVisibility(View.VISIBLE);
			}else {
				mBadgeView.setVisibility(View.GONE);
			}			
		}
	}
	
	/**
	 * Picks between two badge backgrounds: true selects the icon_many drawable, false the plain
	 * one.
	 */
	public void setBadgeViewBackground(boolean isSoMany){
		if (mBadgeView != null) {
			if (isSoMany) {
				mBadgeView.setBackground(getResources().getDrawable(R.drawable.bl_profile_msg_icon_many));
			}else {
				mBadgeView.setBackground(getResources().getDrawable(R.drawable.bl_profile_msg_icon));
			}			
		}
	}
	
	/**
	 * 调用view,需要为view添加点击方会掉事件
	 * 
	 * @param mContext
	 */
	private void initView(Context mContext) {
		this.mContext = mContext;
		// Inflated with a null root, so the layout params from the XML root are not applied; the
		// next two lines set MATCH_PARENT width and WRAP_CONTENT height explicitly.
		mMainView = LayoutInflater.from(this.mContext).inflate(R.layout.title_layout, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mMainView.setLayoutParams(params);
		// Must come before findControl, because findViewById searches this view's descendants and
		// the child ids live in the inflated layout.
		addView(mMainView);
		findControl();
		// Relies on findControl having filled the fields; reversing these two calls would
		// dereference null buttons.
		initControl();
	}

	private void findControl() {
		mBtnLeft = (Button) findViewById(R.id.title_btn_left);
		mBtnRight = (Button) findViewById(R.id.title_btn_right);
		mBtnImgLeft = (ImageButton) findViewById(R.id.title_imgbtn_left);
		mBtnImgRight = (ImageButton) findViewById(R.id.title_imgbtn_right);
		mTxtPageTitle = (TextView) findViewById(R.id.title_txt_pageTitle);
		title_img_pageTitle = (ImageView) findViewById(R.id.title_img_pageTitle);
		layout_bg = (TitleHeighView) findViewById(R.id.layout_bg);
	}

	private void initControl() {
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mBtnImgLeft.setOnClickListener(this);
		mBtnImgRight.setOnClickListener(this);
		// The title text gets this listener too, but onClick has no case for its id, so title taps
		// reach the default branch and are not forwarded.
		mTxtPageTitle.setOnClickListener(this);
	}

	public void setOnTitleClickListener(OnTitleClickListener l) {
		mLstMyClick = l;
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked child's id to a side, e.g. a tap on title_imgbtn_right calls
		// onTitleClick with CHILD_RIGHT_BUTTON.
		int id = v.getId();
		switch (id) { 
		case R.id.title_imgbtn_left:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
			break;
		case R.id.title_btn_left:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_LEFT_BUTTON);
			break;
		case R.id.title_btn_right:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
			break;
		case R.id.title_imgbtn_right:
			onTitleClick(v, TITLE_CHILDVIEW_FLAG.CHILD_RIGHT_BUTTON);
			break;
		default:
			break;
		}
	}

	private void onTitleClick(View v, TITLE_CHILDVIEW_FLAG cf) {
		if (mLstMyClick != null) {
			mLstMyClick.onClick(v, cf);
		}
	}

	/**
	 * A positive drawable id wins and the text is ignored, e.g. ("Home", 0) shows the text "Home",
	 * while ("Home", a drawable id) shows only the image; a null title becomes an empty string.
	 */
	public void setPageTitle(String title, int resDrawable) {
		if (resDrawable > 0) {
			title_img_pageTitle.setImageResource(resDrawable);
			title_img_pageTitle.setVisibility(View.VISIBLE);
			mTxtPageTitle.setVisibility(View.GONE);
		} else {
			if (title == null)
				title = "";
			mTxtPageTitle.setText(title);
			title_img_pageTitle.setVisibility(View.GONE);
			mTxtPageTitle.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets the title text to the black colour resource; the image title is not affected.
	 */
	public void setPageTitleColor(){
		mTxtPageTitle.setTextColor(getContext().getResources().getColor(R.color.black));
	}
	
	/**
	 * Always switches back to the text title and hides any image set by the two-argument overload.
	 */
	public void setPageTitle(String title) {
		if (title == null)
			title = "";
		mTxtPageTitle.setText(title);
		title_img_pageTitle.setVisibility(View.GONE);
		mTxtPageTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike the String overloads, this only changes the text and leaves the visibility of both
	 * title views as it is.
	 */
	public void setPageTitle(int stringId){
		String title = getContext().getResources().getString(stringId);
		mTxtPageTitle.setText(title);
	}

	/**
	 * 设定左边的按钮样式
	 * 
	 * @param styles
	 *            : 见STYLES_LEFT_BUTTON
	 */
	public void setLeftButtonStyle(STYLES_LEFT_BUTTON styles) {
		// Both left views are hidden first so a style change never leaves the previous button
		// showing; only the view for the chosen style is made visible again.
		mBtnLeft.setVisibility(View.GONE);
		mBtnImgLeft.setVisibility(View.GONE);
		switch (styles) {
		case TYPE_BACK:
			mBtnImgLeft.setImageResource(R.drawable.back_btn_selector);
			mBtnImgLeft.setVisibility(View.VISIBLE);
			break;
		case TYPE_CANNEL:
			mBtnLeft.setText(R.string.cancel);
			mBtnLeft.setVisibility(View.VISIBLE);
			break;
		case TYPE_KEFU:
		    mBtnImgLeft.setImageResource(R.drawable.title_kefu_buttom);
            mBtnImgLeft.setVisibility(View.VISIBLE);
		default:
			break;
		}
	}

	/**
	 * 设定右边的按钮样式
	 * 
	 * @param styles
	 *            :见STYLES_RIGHT_BUTTON
	 */
	public void setRigthButtonStyle(STYLES_RIGHT_BUTTON styles) {
		// Both right views are hidden and any running animation on the image button is cleared
		// before the new style is applied; a null style returns here and leaves the right side
		// empty.
		mBtnRight.setVisibility(View.GONE);
		mBtnImgRight.setVisibility(View.GONE);
		mBtnImgRight.clearAnimation();
		if (styles == null) {
			return;
		}
		switch (styles) {
		case TYPE_TOPIC_FIRST:
			mBtnImgRight.setImageResource(R.drawable.bi_android_720_hanfan_huati_xiaotu_tab_icon_biglist);
			mBtnImgRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_TOPIC_TWO:
			mBtnImgRight.setImageResource(R.drawable.bi_android_hanfan_huati_xiaotu_tab_icon_list);
			mBtnImgRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_REGISTER:
			mBtnRight.setText("注册");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_FINISH:
			mBtnRight.setText("完成");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_COMMUNITY_MSG:
			mBtnImgRight.setImageResource(R.drawable.title_kefu_buttom);
			mBtnImgRight.setVisibility(View.VISIBLE);
			// A new BadgeView is attached to the image button each time this style is applied,
			// anchored top-right with a 4 pixel right margin; the badge setters act on this
			// instance.
			mBadgeView = new BadgeView(mContext);
			mBadgeView.setTargetView(mBtnImgRight);
			mBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			mBadgeView.setTextColor(Color.BLACK);
			mBadgeView.setBadgeMargin(0, 0, 4, 0);
			break;
		case TYPE_EDIT:
			mBtnRight.setText("编辑");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_SUBMIT:
			mBtnRight.setText("提交");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_LOGOUT:
			mBtnRight.setText("注销");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_SCANCODE:
			mBtnImgRight.setImageResource(R.drawable.title_scancode_buttom);
			mBtnImgRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_SEARCH:
			mBtnImgRight.setImageResource(R.drawable.bl_pl_icon_search);
			mBtnImgRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_SHARE:
			mBtnImgRight.setImageResource(R.drawable.bl_web_share);
			mBtnImgRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_ORDERMANGER:
			mBtnRight.setText("订单管理");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_ADDRESS_ADD:
			mBtnRight.setText("新增");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_DELETE:
			mBtnRight.setText("删除");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_XIANGCE:
			mBtnRight.setText("相册");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_CANCLE_ORDER:
			mBtnRight.setText("取消订单");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_RETURN_GOODS:
		    mBtnRight.setText("退货管理");
            mBtnRight.setVisibility(View.VISIBLE);
            break;
		case TYPE_SELECT:
			mBtnRight.setText("筛选");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_APPLY_AGAIN:
			mBtnRight.setText("再次申请");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_APPLY_GOON:
			mBtnRight.setText("继续操作");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case TYPE_COMMIT_FEED:
			mBtnRight.setText("返回");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		case CREATE_FEED:
			mBtnRight.setText("发表");
			mBtnRight.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the clicked child view and its side tag; only one listener is held, and setting
	 * another replaces it.
	 */
	public static interface OnTitleClickListener {
		/**
		 * 标题栏对象被点击时调用
		 * 
		 * @param v
		 */
		public void onClick(View v, TITLE_CHILDVIEW_FLAG cf);
	}

	public interface OnSpinnerItemSelectedListener {
		/**
		 * 当点击了spinner控件的条目时
		 * 
		 * @param position
		 *            条目id
		 * @param itemView
		 *            对象
		 */
		public void onItemClick(int position, View itemView);
	}

	/**
	 * Caps the title text width in ems; it applies to the text title only, not the image title.
	 */
	public void setPageTitleMaxEms(int max_ems) {
		mTxtPageTitle.setMaxEms(max_ems);
	}
}
