/*
 * Builds three guide pages from pager1, pager2 and pager3 and hands them to a ViewPager through
 * MyPagerAdapter. Only the jump view on the third page leaves the guide, through enterHome;
 * swiping alone never leaves.
 */
package com.vellarex.haigou.ui.startview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.vellarex.haigou.R;
import com.vellarex.haigou.ui.home.HomePageActivity;
import com.vellarex.haigou.ui.main.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide: a few pages to swipe through; the last page's button records that the
 * guide was seen (MyPrefsFile / user_guide_home = false, which StartActivity reads) and opens the
 * home page.
 */
public class NewGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_guide_view);

		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> pages = new ArrayList<View>();
		pages.add(inflater.inflate(R.layout.pager1, null));
		pages.add(inflater.inflate(R.layout.pager2, null));
		View lastPage = inflater.inflate(R.layout.pager3, null);
		pages.add(lastPage);

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new MyPagerAdapter(pages));

		lastPage.findViewById(R.id.jump).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterHome();
			}
		});
	}

	private void enterHome() {
		SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();
		editor.putBoolean("user_guide_home", false);
		// commit writes synchronously, so the flag is stored before the home page starts.
		editor.commit();
		startActivity(new Intent(this, HomePageActivity.class));
		// finish takes the guide off the back stack, so pressing back on the home page does not
		// return to it.
		finish();
	}
}
