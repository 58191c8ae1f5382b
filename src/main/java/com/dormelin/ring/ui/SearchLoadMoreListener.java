/*
 * Loads more search results on a pull refresh, but only when the keyword isn't blank. pageState is
 * marked as refreshing before requestSearchResults(true) runs.
 */
package com.dormelin.ring.ui;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;
import com.dormelin.ring.util.EmptyChecker;

class SearchLoadMoreListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	SearchLoadMoreListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!EmptyChecker.isBlank(searchUi.searchKeyword)) {
			searchUi.pageState.setRefresh(true);
			searchUi.requestSearchResults(true);
		}
	}

	final SearchUI searchUi;
}
