/*
 * Hides the clear layout and the history list on any touch. It returns false, so the touched view
 * still handles the event itself.
 */
package com.dormelin.ring.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements android.view.View.OnTouchListener {
	SearchTouchListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		searchUi.clearLayout.setVisibility(View.GONE);
		searchUi.historyListView.setVisibility(View.GONE);
		return false;
	}

	final SearchUI searchUi;
}
