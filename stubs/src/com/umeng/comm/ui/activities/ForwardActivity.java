/*
 * Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry): the SDK's
 * screen that forwards a feed (extra "feed", a FeedItem): it shows the feed's text, takes the
 * logged-in user's words and posts the forward through the community service, then closes. Its
 * views are built in code (no resources of its own).
 */
package com.umeng.comm.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedItemResponse;

public class ForwardActivity extends Activity {

	private FeedItem mFeed;
	private EditText mTextView;
	private Button mForwardButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFeed = getIntent().getParcelableExtra("feed");
		if (mFeed == null) {
			finish();
			return;
		}
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		TextView source = new TextView(this);
		source.setText(mFeed.creator == null ? mFeed.text : "@" + mFeed.creator.name + "：" + mFeed.text);
		layout.addView(source);
		mTextView = new EditText(this);
		mTextView.setHint("说说你的想法");
		layout.addView(mTextView);
		mForwardButton = new Button(this);
		mForwardButton.setText("转发");
		mForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forward();
			}
		});
		layout.addView(mForwardButton);
		setContentView(layout);
	}

	private void forward() {
		mForwardButton.setEnabled(false);
		CommunityFactory.getCommSDK(this).forwardFeed(mFeed, mTextView.getText().toString().trim(),
				new Listeners.SimpleFetchListener<FeedItemResponse>() {
					@Override
					public void onComplete(FeedItemResponse response) {
						if (response.errCode == 0) {
							Toast.makeText(ForwardActivity.this, "转发成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							mForwardButton.setEnabled(true);
							Toast.makeText(ForwardActivity.this, response.errMsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
