/*
 * Gives the pager one page per CategoryBean. getCount is the list size, getItem builds a
 * CategoryFragment from the bean's id and name, and getPageTitle shows that same name. The list is
 * stored as given, not copied.
 */
package com.vellarex.haigou.ui.searchview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellarex.haigou.data.beans.CategoryBean;

import java.util.ArrayList;

/**
 * The overseas channel's pages: one CategoryFragment per category, titled with its name.
 */
public class CategoryFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<CategoryBean> mCategoryBeans;

	public CategoryFragmentPagerAdapter(FragmentManager fm, ArrayList<CategoryBean> categoryBeans) {
		super(fm);
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		mCategoryBeans = categoryBeans != null ? categoryBeans : new ArrayList<CategoryBean>();
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment from the bean at this index, so the index must be within
		// the list.
		CategoryBean bean = mCategoryBeans.get(position);
		return CategoryFragment.newInstance(bean.getId(), bean.getName());
	}

	@Override
	public int getCount() {
		return mCategoryBeans.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mCategoryBeans.get(position).getName();
	}
}
