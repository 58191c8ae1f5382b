/*
 * On pull-to-refresh, marks the page as a refresh so the next result replaces the list, then
 * requests again with paging reset.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	final NewestFragment fragment;
	
	RefreshListener(NewestFragment newestFragment) {
		fragment = newestFragment;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.page.setRefresh(true);
		// Clearing this first lets the request go out even if an empty page left it set.
		fragment.requesting = false;
		fragment.requestPage(true);
		
	}

}
