/*
 * Fits the search box to its content. Blank text gets left padding 5 and a hidden clear button;
 * other text gets left padding 50 and a visible one. History is refreshed either way.
 */
package com.dormelin.ring.ui;

import android.text.Editable;
import android.view.View;

import com.dormelin.ring.util.ClearButtonHelper;
import com.dormelin.ring.util.EmptyChecker;

class SearchTextValidator implements ClearButtonHelper.TextChangeCallback {
	SearchTextValidator(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (EmptyChecker.isBlank(s.toString())) {
			searchUi.searchEdit.setPadding(5, 0, 0, 0);
			searchUi.clearButton.setVisibility(View.GONE);
		} else {
			searchUi.searchEdit.setPadding(50, 0, 0, 0);
			searchUi.clearButton.setVisibility(View.VISIBLE);
		}
		searchUi.refreshHistory();
	}

	final SearchUI searchUi;
}
