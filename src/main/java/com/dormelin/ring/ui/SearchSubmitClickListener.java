/*
 * Runs a search from the submit button. The typed text is trimmed and passed through
 * filterKeyword. An empty result searches the hint; otherwise the keyboard is hidden first.
 */
package com.dormelin.ring.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dormelin.ring.util.EmptyChecker;

class SearchSubmitClickListener implements android.view.View.OnClickListener {
	SearchSubmitClickListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onClick(View v) {

		searchUi.searchKeyword = searchUi.filterKeyword(searchUi.searchEdit.getText().toString().trim());
		if (EmptyChecker.isEmpty(searchUi.searchKeyword)) {
			searchUi.setSearchKeyword(searchUi.searchEdit.getHint().toString().trim());
		} else {
			((InputMethodManager) searchUi.mcontext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) searchUi.mcontext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// mcontext is cast to Activity to reach the focused view's window token. This path
			// does not save history.
			searchUi.setSearchKeyword(searchUi.searchKeyword);
		}

	}

	final SearchUI searchUi;
}
