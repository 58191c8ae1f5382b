/*
 * Asks for the next ring page of the current tag whenever the last list item becomes visible.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ScreenLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

	final ScreenFragment screen;
	
	ScreenLoadMoreListener(ScreenFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onLastItemVisible() {// 上拉加载
		screen.requestTaggedRings(false);
	}

}
