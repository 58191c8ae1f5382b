/*
 * Asks NewestFragment for its next page when the list's last item becomes visible, without
 * resetting paging state.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	
	final NewestFragment fragment;
	
	LoadMoreListener(NewestFragment newestFragment) {
		fragment = newestFragment;
	}
	@Override
	public void onLastItemVisible() {
		fragment.requestPage(false);
		
	}

}
