/*
 * Clears the stored search history, then refreshes the history view so the removed keywords
 * disappear.
 */
package com.dormelin.ring.ui;

import android.view.View;

class SearchResetClickListener implements android.view.View.OnClickListener {
	SearchResetClickListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onClick(View v) {
		searchUi.searchHistoryManager.clearHistory();
		searchUi.refreshHistory();
	}

	final SearchUI searchUi;
}
