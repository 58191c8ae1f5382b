/*
 * Runs a search when the keyboard's search action fires. When nothing was typed, it falls back to
 * the box's hint.
 */
package com.dormelin.ring.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dormelin.ring.util.EmptyChecker;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	SearchEditorActionListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the search action; any other action returns false, so the
		// default editor handling runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchUi.searchKeyword = searchUi.searchEdit.getText().toString().trim();
			// The hint path skips saving history. Typed keywords are saved only after
			// searchKeyword is set and trimmed, and the keyboard is hidden before the search.
			if (EmptyChecker.isEmpty(searchUi.searchKeyword)) {
				searchUi.setSearchKeyword(searchUi.searchEdit.getHint().toString().trim());
			} else {
				searchUi.saveSearchHistory();
				((InputMethodManager) searchUi.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchUi.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchUi.setSearchKeyword(searchUi.searchKeyword);
			}
			return true;
		} else {
			return false;
		}
	}

	final SearchUI searchUi;
}
