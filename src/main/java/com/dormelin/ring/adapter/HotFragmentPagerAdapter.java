/*
 * Serves a caller-supplied fragment list to a view pager, giving each page the fragment at its
 * index.
 */
package com.dormelin.ring.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One pager page per fragment of the list, in list order.
 */
public class HotFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, so later edits to the caller's list change what the pager sees.
	 */
	private ArrayList<Fragment> fragments;

	public HotFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Expects position within 0..size-1, or the list's get throws.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
