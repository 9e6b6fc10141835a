/*
 * Shows an advert image for two seconds and then passes the result to the home screen. The image
 * URL, "type" and "target" come from the launching intent and are stored in static fields. A tap
 * on the image sets the static SplashClicked flag. When the 0.1-to-1.0 fade ends, ShowNextView
 * hands type, target and the click flag to HomePageActivity.onStar and finishes this activity.
 */
package com.vellarex.haigou.ui.startview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.SplashImage;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.BaseListViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StartAdvertActivity extends BaseListViewActivity {
	
	private SplashImage mImage;
	private final int mDuring_Time = 2000;
	private final float mAlpha_Start = 0.1f;
	private final float mAlpha_End = 1.0f;
	public static String type = "";
	public static String target = "";
	public static boolean SplashClicked = false;
	
	private ImageLoader mImageLoader;//加载图片类
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is static and outlives earlier launches, so it is cleared before any tap can be
		// recorded.
		SplashClicked = false;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		
		setContentView(R.layout.splash_view);
		View view = findViewById(R.id.fscreen);
		mImage  = (SplashImage)findViewById(R.id.logo_bg);
		
		mImageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false)
				.build();
		
		Intent intent = getIntent();
		if(intent != null){
			
			String photo_url = intent.getStringExtra("photo");
			type = intent.getStringExtra("type");
			target = intent.getStringExtra("target");
			
			// The advert image is loaded from the photo URL with disk caching only; "type" and
			// "target" are kept for use at the end.
			mImageLoader.displayImage(photo_url, mImage, options);
		}
		
		mImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A tap only records the click; navigation still waits for the fade to end.
				SplashClicked = true;
			}});
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(mAlpha_Start, mAlpha_End);		
		alphaAnimation.setDuration(mDuring_Time);
		view.startAnimation(alphaAnimation);
		// The listener is attached after startAnimation, which still works because the animation
		// begins at the next draw, after onCreate returns.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				ShowNextView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
			
		});
	}
	
	private void ShowNextView(){
		
        // Passes the base context with the stored type, target and whether the advert was tapped.
        HomePageActivity.onStar(getBaseContext(), type, target, SplashClicked);
        finish();
	}

}
