/*
 * Supplies a pager with one ChangedFeedFragment per topic, in list order, titled by the topic's
 * name. FragmentStatePagerAdapter keeps only the saved state of far pages, so getItem may build a
 * page's fragment again when it comes back.
 */
package com.vellarex.haigou.ui.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellarex.haigou.ui.community.fragment.ChangedFeedFragment;
import com.umeng.comm.core.beans.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The community page's recommended topics: one topic card per page.
 */
public class CommunityFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private List<Topic> mTopics;

	public CommunityFragmentPagerAdapter(FragmentManager fm, List<Topic> topics) {
		super(fm);
		// The list is kept, not copied; a null list gives zero pages.
		mTopics = topics != null ? topics : new ArrayList<Topic>();
	}

	@Override
	public Fragment getItem(int position) {
		return ChangedFeedFragment.newInstance(mTopics.get(position));
	}

	@Override
	public int getCount() {
		return mTopics.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTopics.get(position).name;
	}
}
