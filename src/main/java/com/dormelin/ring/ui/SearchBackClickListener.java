/*
 * Finishes the search screen when the back control is clicked.
 */
package com.dormelin.ring.ui;

import android.view.View;

class SearchBackClickListener implements android.view.View.OnClickListener {
	SearchBackClickListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onClick(View v) {
		searchUi.finish();
	}

	final SearchUI searchUi;
}
