/*
 * Hosts a wish-list screen as a TabActivity with three tabs whose contents are the ByTimeView,
 * ByLikeView and PurchasAbleView activities, tagged "A", "B" and "C". A title bar's right button
 * toggles a popup with three rows; picking a row switches the tab, closes the popup, and moves the
 * dot marker and highlight colour to that row. Switching tabs, by the strip or the popup,
 * recolours the tab labels through one tab-change listener. A static reference to the bottom area,
 * set in onCreate, lets the static animation methods slide and fade that area in or out.
 */
package com.vellarex.haigou.ui.wantbuy;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.TitleBar;

public class WantBuyActivity extends TabActivity {
	
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	private TitleBar mTitleBar;
	private TextView select_by_time,select_by_like,select_can_buy;
	public static RelativeLayout bottom_area;
	/**
	 * Public and static, so it is shared by every instance; onCreate resets it to true.
	 */
	public static Boolean bottom_Showed;
	private RelativeLayout select_item_1,select_item_2,select_item_3;
	private ImageView tag_point_1,tag_point_2,tag_point_3;
	
	private RelativeLayout popup_dialog;
	/**
	 * Mirrors whether popup_dialog is showing; every path that hides or shows the popup updates
	 * both together.
	 */
	private Boolean dialogShowed = false;
	private TextView tvTab1,tvTab2,tvTab3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.want_buy_main);
        
        bottom_Showed = true;
        
        popup_dialog = (RelativeLayout)findViewById(R.id.popup_dialog);
        select_by_time = (TextView)findViewById(R.id.select_by_time);
        select_by_like = (TextView)findViewById(R.id.select_by_like);
        select_can_buy = (TextView)findViewById(R.id.select_can_buy);
        select_item_1 = (RelativeLayout)findViewById(R.id.select_item_1);
        select_item_2 = (RelativeLayout)findViewById(R.id.select_item_2);
        select_item_3 = (RelativeLayout)findViewById(R.id.select_item_3);
        tag_point_1 = (ImageView)findViewById(R.id.tag_point_1);
        tag_point_2 = (ImageView)findViewById(R.id.tag_point_2);
        tag_point_3 = (ImageView)findViewById(R.id.tag_point_3);
        bottom_area = (RelativeLayout)findViewById(R.id.bottom_area);
        
        // These listeners read mTabHost, which is assigned further down; this works because clicks
        // can only arrive after onCreate has returned.
        select_item_1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// setCurrentTab also fires the tab-change listener below, so the tab label colours
				// follow the popup choice without extra code here.
				mTabHost.setCurrentTab(0);
				popup_dialog.setVisibility(View.GONE);
				dialogShowed = false;
				
				tag_point_1.setVisibility(View.VISIBLE);
				tag_point_2.setVisibility(View.INVISIBLE);
				tag_point_3.setVisibility(View.INVISIBLE);
				
				select_by_time.setTextColor(getResources().getColor(R.color.search_right_color));
				select_by_like.setTextColor(getResources().getColor(R.color.detailsTitleText));
				select_can_buy.setTextColor(getResources().getColor(R.color.detailsTitleText));
			}
        });
        
        select_item_2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mTabHost.setCurrentTab(1);
				popup_dialog.setVisibility(View.GONE);
				dialogShowed = false;
				
				tag_point_2.setVisibility(View.VISIBLE);
				tag_point_1.setVisibility(View.INVISIBLE);
				tag_point_3.setVisibility(View.INVISIBLE);
				
				select_by_like.setTextColor(getResources().getColor(R.color.search_right_color));
				select_by_time.setTextColor(getResources().getColor(R.color.detailsTitleText));
				select_can_buy.setTextColor(getResources().getColor(R.color.detailsTitleText));
			}
        });
        
        select_item_3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mTabHost.setCurrentTab(2);
				popup_dialog.setVisibility(View.GONE);
				dialogShowed = false;
				
				tag_point_3.setVisibility(View.VISIBLE);
				tag_point_2.setVisibility(View.INVISIBLE);
				tag_point_1.setVisibility(View.INVISIBLE);
				
				select_can_buy.setTextColor(getResources().getColor(R.color.search_right_color));
				select_by_like.setTextColor(getResources().getColor(R.color.detailsTitleText));
				select_by_time.setTextColor(getResources().getColor(R.color.detailsTitleText));
			}
        });

        // Tabs are added in this order, so the indices 0, 1 and 2 used by the popup rows map to
        // the tabs tagged A, B and C.
        mTabHost = getTabHost();
        getResources(); 
        Intent intent1 = new Intent(WantBuyActivity.this,ByTimeView.class); 
        Intent intent2 = new Intent(WantBuyActivity.this,ByLikeView.class); 
        Intent intent3 = new Intent(WantBuyActivity.this,PurchasAbleView.class); 
        RelativeLayout tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabwidget1, null);  
        tvTab1 = (TextView) tabIndicator1.findViewById(R.id.tv_title);  
        tvTab1.setText("按时间");
        // Tab 0 is current once the tabs are added, and the listener is only attached afterwards,
        // so the starting colours are set by hand: white for the selected label, blue for the
        // rest.
        tvTab1.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout tabIndicator2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabwidget2, null);  
        tvTab2 = (TextView) tabIndicator2.findViewById(R.id.tv_title1);  
        tvTab2.setText("按赞同");
        tvTab2.setTextColor(getResources().getColor(R.color.blue));
        RelativeLayout tabIndicator3 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabwidget3, null);  
        tvTab3 = (TextView) tabIndicator3.findViewById(R.id.tv_title2);  
        tvTab3.setText("可下单");
        tvTab3.setTextColor(getResources().getColor(R.color.blue));
        mTabHost.addTab(mTabHost.newTabSpec("A").setIndicator(tabIndicator1).setContent(intent1)); 
        mTabHost.addTab(mTabHost.newTabSpec("B").setIndicator(tabIndicator2).setContent(intent2)); 
        mTabHost.addTab(mTabHost.newTabSpec("C").setIndicator(tabIndicator3).setContent(intent3)); 
        mTabWidget = mTabHost.getTabWidget();
        // Each branch sets all three label colours, so the result depends only on the new tab id;
        // an unknown id leaves the colours unchanged.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()  
        {  
         public void onTabChanged(String tabId)  
         {  
          if("A".equals(tabId))  
          {  
        	  tvTab1.setTextColor(getResources().getColor(R.color.white));
              tvTab2.setTextColor(getResources().getColor(R.color.blue));
              tvTab3.setTextColor(getResources().getColor(R.color.blue));
          }  
          if("B".equals(tabId))  
          {  
        	  tvTab1.setTextColor(getResources().getColor(R.color.blue));
              tvTab2.setTextColor(getResources().getColor(R.color.white));
              tvTab3.setTextColor(getResources().getColor(R.color.blue));
          }  
          if("C".equals(tabId))  
          {  
        	  tvTab1.setTextColor(getResources().getColor(R.color.blue));
              tvTab2.setTextColor(getResources().getColor(R.color.blue));
              tvTab3.setTextColor(getResources().getColor(R.color.white));
          }  
         }  
        });
        
        titleBar();
   }
	
	/**
	 * Binds the title bar: the left button closes the activity and the right button toggles the
	 * popup, flipping dialogShowed and the popup's visibility together.
	 */
	private void titleBar(){
		mTitleBar = (TitleBar)findViewById(R.id.layout_title);
		mTitleBar.setPageTitle("海淘心愿榜", 0);
		mTitleBar.setLeftButtonStyle(TitleBar.STYLES_LEFT_BUTTON.TYPE_BACK);
		mTitleBar.setRigthButtonStyle(TitleBar.STYLES_RIGHT_BUTTON.TYPE_SELECT);
		mTitleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
			public void onClick(View aView, TitleBar.TITLE_CHILDVIEW_FLAG aFlag) {
				switch (aFlag) {
				case CHILD_LEFT_BUTTON:
					WantBuyActivity.this.finish();
					break;
				case CHILD_RIGHT_BUTTON:
					if(dialogShowed){
						dialogShowed = false;
						popup_dialog.setVisibility(View.GONE);
					}else{
						dialogShowed = true;
						popup_dialog.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * These three public methods take a View, the form a click handler named in a layout's onClick
	 * attribute must have.
	 */
	public void OnBackClick(View v){
		finish();
	}
	
	public void OnPopupDialogClick(View v){
		popup_dialog.setVisibility(View.GONE);
		dialogShowed = false;
	}
	
	public void OnCommitClick(View v){
		Intent it = new Intent(this,CommitOneActivity.class);
		startActivity(it);
	}
	//ANIM FUNCTIONS	
	public static void doAnimOnDetailView(boolean aEnabled) {
			AnimationSet DetailViewAnimSet = null;
			if (bottom_area != null) {
				if (!aEnabled) {
					DetailViewAnimSet = createAnim(0, 0, -1 * bottom_area.getHeight(), 5, 0f, 1f, null, true);
				} else {
					DetailViewAnimSet = createAnim(0, 0, 5, -1 * bottom_area.getHeight(), 1f, 0f, null, false);
				}
				bottom_area.startAnimation(DetailViewAnimSet);
			}
	}
	
	/**
	 * Showing makes the area visible first, then slides it up from its own height to -5 while it
	 * fades in. Hiding sets it INVISIBLE at once and runs the reverse motion. Because bottom_area
	 * is passed, the hide animation's end listener then sets it GONE.
	 */
	public static void doAnimOnToolBar(boolean aEnabled) {
		AnimationSet toolBarAnimSet = null;
		if (bottom_area != null) {
			if (aEnabled) {
				bottom_area.setVisibility(View.VISIBLE);
				toolBarAnimSet = createAnim(0, 0, bottom_area.getHeight(), -5, 0f, 1f, null, true);
			} else {
				bottom_area.setVisibility(View.INVISIBLE);
				toolBarAnimSet = createAnim(0, 0, -5, bottom_area.getHeight(), 1f, 0f, bottom_area, false);
			}
			bottom_area.startAnimation(toolBarAnimSet);
		}
	}
	
	/**
	 * Offsets are absolute pixels relative to the view, as TranslateAnimation takes them.
	 * AnimationSet(false) lets each child keep its own interpolator, while the set's duration
	 * applies to both children.
	 */
	private static AnimationSet createAnim(int aX1, int aX2, int aY1, int aY2, float alpha1, float alpha2, final RelativeLayout atoolBarAnimSet, final boolean aVisible) {
		AnimationSet animSet = new AnimationSet(false);
		final TranslateAnimation transAnim = new TranslateAnimation(aX1, aX2, aY1, aY2);
		animSet.addAnimation(transAnim);
		final AlphaAnimation alphaAnim = new AlphaAnimation(alpha1, alpha2);
		animSet.addAnimation(alphaAnim);
		animSet.setDuration(200);
		// A listener is attached only when a layout is given; aVisible then picks VISIBLE or GONE
		// once the animation ends. With a null layout, aVisible has no effect.
		if (atoolBarAnimSet != null) {
			animSet.setAnimationListener(new Animation.AnimationListener() {	
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {
					atoolBarAnimSet.setVisibility(aVisible ? View.VISIBLE : View.GONE);
				}
			});
		}
		return animSet;
	}
    
}
