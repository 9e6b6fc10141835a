/*
 * Pager adapter backed by a public list of fragments. addFragment and removeAllFragment change the
 * list and call notifyDataSetChanged so the pager refreshes, and getFragmentByClassName finds a
 * page by its exact runtime class.
 */
package com.vellarex.haigou.ui.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentStatePagerAdapter {


	private Activity mActivity;


	public ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public FragmentPageAdapter(final FragmentActivity activity)
	{
		super(activity.getSupportFragmentManager());
		mActivity = activity;
	}

	public Fragment getFragmentByClassName(Class className)
	{
		if(mFragments != null)
		{
			for (Fragment fragment : mFragments)
			{
				// equals matches the exact class only, so a subclass of className is not found;
				// the first match in list order wins.
				if (fragment.getClass().equals(className))
				{
					return fragment;
				}
			}
		}
		return null;
	}

	@Override
	public Fragment getItem(int index)
	{
		// index must be below getCount, or the list throws.
		return mFragments != null ? mFragments.get(index) : null;
	}

	@Override
	public int getCount()
	{
		return mFragments != null ? mFragments.size() : 0;
	}

	public void addFragment(Fragment fragment)
	{
		mFragments.add(fragment);
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	public void removeAllFragment()
	{
		if(mFragments != null)
		{
			mFragments.clear();
		}
		this.notifyDataSetChanged();
	}
}
