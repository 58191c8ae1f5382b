/*
 * Requests search results with false whenever the list's last item becomes visible, without
 * checking the keyword.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class SearchPullRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {
	SearchPullRefreshListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onLastItemVisible() {
		searchUi.requestSearchResults(false);
	}

	final SearchUI searchUi;
}
