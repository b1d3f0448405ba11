/*
 * Serves a fixed list of fragments to a ViewPager by position, with the page count taken from the
 * list size.
 */
package com.ixnotix.lucktry.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * The empty body skips FragmentPagerAdapter's own destroyItem. As a result, pages moved out of
	 * range are not detached, and their views stay in the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
}
