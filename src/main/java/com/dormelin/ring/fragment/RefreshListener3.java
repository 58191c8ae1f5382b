package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class RefreshListener3 implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ScreenFragment screen;

	RefreshListener3(ScreenFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		screen.page.setRefresh(true);
		// Clears requesting first, because requestTaggedRings skips while it is set.
		screen.requesting = false;
		screen.requestTaggedRings(true);
	}

}
