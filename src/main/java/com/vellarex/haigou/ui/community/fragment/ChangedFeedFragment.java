/*
 * Shows one topic as a scaled-down card: its name, plus either a grid of six topic images or a
 * single cover image with a subtitle, with the images opening the topic's second-level page.
 * newInstance stores the Topic in the arguments and onCreate reads it back before the view is
 * built. onCreateView replaces the base class view setup without calling it, so the base
 * ViewFinder and presenter are never set here. It inflates its own layout, then setupImageGridView
 * chooses the grid or the cover by how many images the topic has.
 */
package com.vellarex.haigou.ui.community.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.haigou.R;
import com.vellarex.haigou.customui.TopicViewPagerImageView;
import com.vellarex.haigou.ui.community.util.Util;
import com.vellarex.haigou.ui.topic.TopicSecondActivity;
import com.vellarex.haigou.utils.JsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangedFeedFragment extends BaseFragment {
   private View mMainView;
   private TextView mTitleTextView;
   private TextView mSumTitleTextView;
   private TopicViewPagerImageView mIconImageView;
   private Topic mTopic;
   private ViewStub mImageGvViewStub;
   private View mLinearLayoutView;
@Override
protected View inflateRootView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	// Not used, because onCreateView is overridden without calling the base version.
	return null;
}

@Override
public void onSelectedFragment(boolean state) {
	
}

@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mMainView = inflater.inflate(R.layout.topic_fragment_layout, null);
    	// The whole card is drawn at 85% of its size in both directions.
    	mMainView.setScaleX(0.85f);
    	mMainView.setScaleY(0.85f);
    	mTitleTextView = (TextView) mMainView.findViewById(R.id.topic_title);
    	mSumTitleTextView = (TextView) mMainView.findViewById(R.id.topic_subtitle);
    	mIconImageView = (TopicViewPagerImageView) mMainView.findViewById(R.id.imageView);
    	mImageGvViewStub = (ViewStub) mMainView.findViewById(R.id.gridview_view_stub);
  		if(mTopic!=null){
  			mTitleTextView.setText(mTopic.name);
  		}
    	setupImageGridView();
        return mMainView;
    }
    
	  private void setupImageGridView() {
	  // Six or more images give the grid, fewer give the cover view; for example, a topic with 4
	  // images goes to hideImageGridView and takes its cover from customField.
	  if(mTopic.imageItems.size()>=6) {
    		showImageGridView();
    	}
    	else {
    		hideImageGridView();
    	}
    }
	  private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicSecondActivity.onStar(getActivity(), mTopic, null, true);
			}
		};
	/**
	 * Lists of six or fewer come back unchanged. Longer lists are replaced by six items at the
	 * indices Util.randomArray picks between 0 and size-1; if it does not return exactly six
	 * indices, the new list stays empty.
	 */
	private List<ImageItem> randomImage(List<ImageItem> items){		
		int [] randomNums;
		if(items.size() > 6) {
			List<ImageItem> currentList = new ArrayList<ImageItem>();
			randomNums = Util.randomArray(0, items.size()-1, 6);
			if(randomNums.length == 6) {
				currentList.add(items.get(randomNums[0]));
				currentList.add(items.get(randomNums[1]));
				currentList.add(items.get(randomNums[2]));
				currentList.add(items.get(randomNums[3]));
				currentList.add(items.get(randomNums[4]));
				currentList.add(items.get(randomNums[5]));
			}
			items = currentList;
		}
		return items;
	}
	  
	  private void showImageGridView() {
		  mIconImageView.setVisibility(View.GONE);
		  // Inflating replaces the stub with the grid layout; a ViewStub can be inflated only
		  // once, so this runs once per created view.
		  mLinearLayoutView = mImageGvViewStub.inflate();
		  if (mImageGvViewStub.getVisibility() == View.GONE) {
			  mImageGvViewStub.setVisibility(View.VISIBLE);
		  }
	    	// Exactly six images are shown in their stored order; with more, a random six are
	    	// shown.
	    	if(mTopic.imageItems.size() == 6){
	    		showLinarLayoutImages(mTopic.imageItems);
	    	}
	    	else {
	    		showLinarLayoutImages(randomImage(mTopic.imageItems));
	    	}
	}	  
	private void showLinarLayoutImages(List<ImageItem> imageItems) {
		// Relies on the six image ids being consecutive integers starting at
		// community_topic_image_1, since the loop advances with id++.
		int id =  R.id.community_topic_image_1;
		int imageSize = imageItems.size();
		for(int i = 0; i < 6; i++){
			ImageView image = (ImageView) mMainView.findViewById(id);
			image.setOnClickListener(imageOnClickListener);
			// With a list of 6 every view loads its image; slots past the list's end, all six for
			// an empty list, are hidden instead.
			if (i < imageSize) {
				Glide.with(getActivity())
						.load(imageItems.get(i).middleImageUrl)
						.placeholder(R.color.community_loading_color)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(image);
			} else { // 尺寸不够不显示
				image.setVisibility(View.GONE);
			}
			id++;
		}
	}
    private void hideImageGridView() {
    	if (mLinearLayoutView != null) {
    		if (mLinearLayoutView.getVisibility() == View.VISIBLE) {
    			mLinearLayoutView.setVisibility(View.GONE);
    		}
    	}
    	mIconImageView.setVisibility(View.VISIBLE);
    	
		// Subtitle and cover come from JSON held in the topic's customField; a parse error is only
		// logged, leaving the text and image as inflated.
		if(mTopic!=null&&!TextUtils.isEmpty(mTopic.customField)){
    		try {
				jsonImageUrl(mTopic.customField);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

    	mIconImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TopicSecondActivity.onStar(getActivity(), mTopic, null, true);
					}
				});
    	
	}
    private void jsonImageUrl(String context) throws JSONException {
    	JSONObject messageContents_obj = JsonHelper.loadJSON(context);
    	String coverImgUrl = JsonHelper.getString(messageContents_obj, "coverImgUrl");
		String subtitle = JsonHelper.getString(messageContents_obj, "subtitle");
		// An empty subtitle falls back to a fixed placeholder text.
		if(!TextUtils.isEmpty(subtitle)){
			mSumTitleTextView.setText(subtitle);
		}
		else{
			mSumTitleTextView.setText("副标题");
		}

		// Without a cover URL the view just gets the loading color as its background.
		if(!TextUtils.isEmpty(coverImgUrl)){
			Glide.with(getActivity())
					.load(coverImgUrl)
					.placeholder(R.color.community_loading_color)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(mIconImageView);
			
		}else{
			mIconImageView.setBackgroundColor(getActivity().getResources().getColor(R.color.community_loading_color));	
		}

	
	}
	 public static ChangedFeedFragment newInstance (Topic topic) {
	    	ChangedFeedFragment articleFragment = new ChangedFeedFragment();
	    	Bundle args = new Bundle();
	    	// The key "topic" must match the one read back in onCreate.
	    	args.putParcelable("topic", topic);
	    	articleFragment.setArguments(args);
	    	return articleFragment;
	    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Bundle args = getArguments();
    	if(args != null) {
    		// Read before super.onCreate runs; mTopic stays null when no arguments were set.
    		mTopic = args.getParcelable("topic");
    	}
		
    	super.onCreate(savedInstanceState);

    }
}
