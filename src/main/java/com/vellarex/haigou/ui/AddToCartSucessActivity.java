/*
 * Shows an add-to-cart confirmation that spans the screen's width and closes itself three seconds
 * after each resume. Tapping the go-to-cart area logs a statistics event, closes this screen, sets
 * static flags on ShoppingCartActivity, switches the home page's bottom bar to item 3 and, 30 ms
 * later, calls popAllActivity.
 */
package com.vellarex.haigou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellarex.haigou.R;
import com.vellarex.haigou.datastatistics.DataStatistics;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.shoppingcart.ShoppingCartActivity;

public class AddToCartSucessActivity extends Activity {
	private RelativeLayout whole_view;
	private RelativeLayout layout;
	private RelativeLayout gotocart;	
	private Thread timeThread = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sucess_activity);
		whole_view = (RelativeLayout) findViewById(R.id.whole_view);
		gotocart = (RelativeLayout) findViewById(R.id.gotocart);
		gotocart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DataStatistics.uploadEventStatus(AddToCartSucessActivity.this, "addtocart_sucess", "1");
				finish();
				ShoppingCartActivity.mFromFlag = 1;
				ShoppingCartActivity.flag=false;
				// The tab switch and the delayed pop both run only when the home page's bar
				// exists.
				if(HomePageActivity.mBarBottom!=null){
					HomePageActivity.mBarBottom.setCurrentItem(3);
					// The pop runs 30 ms later on the UI thread, after this click handler has
					// returned.
					new Handler().postDelayed(new Runnable(){

					    @Override
					    public void run() {
					        MyActivityManager.getActivityManager().popAllActivity();
					    }
					}, 30);
				}
				
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels;

		ViewGroup.LayoutParams laParams =  whole_view.getLayoutParams();
		// Height wraps content while width takes the display's pixel width, e.g. 1080 on a
		// 1080-pixel-wide screen.
		laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		laParams.width = width;
		whole_view.setLayoutParams(laParams);
	}

	/**
	 * For what 1 it blocks the calling thread five seconds, then finishes; other codes do nothing.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();

			break;
		default:
			break;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new thread starts on every resume; if interrupted during its sleep it only prints the
		// trace and skips finish().
		timeThread=new Thread(){
			@Override
			public void run() {
				try { 
					Thread.sleep(3000);
					AddToCartSucessActivity.this.finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		timeThread.start();		
	}

}
