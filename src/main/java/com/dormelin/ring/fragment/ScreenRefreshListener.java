/*
 * Turns a finished pull-down on the screen list into a fresh ring request: the page is flagged as
 * a refresh, then requestTaggedRings runs with true.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ScreenRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ScreenFragment screen;

	ScreenRefreshListener(ScreenFragment screen) {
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
