/*
 * Switches the search panel on each edit. Text that isn't blank hides the clear layout. A blank
 * box shows history and the clear layout, refreshes history, then empties historyKeys in the
 * adapter.
 */
package com.dormelin.ring.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchInputWatcher implements TextWatcher {
	SearchInputWatcher(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!searchUi.searchEdit.getText().toString().trim().equals("")) {
			searchUi.clearLayout.setVisibility(View.GONE);
		} else {
			searchUi.historyListView.setVisibility(View.VISIBLE);
			searchUi.clearLayout.setVisibility(View.VISIBLE);
			searchUi.refreshHistory();
			// When searchDataAdapter is null, clearing historyKeys is skipped as well.
			if (searchUi.searchDataAdapter != null) {
				searchUi.historyKeys.clear();
				searchUi.searchDataAdapter.setList(searchUi.historyKeys);
				searchUi.searchDataAdapter.notifyDataSetChanged();
			}
		}
	}

	final SearchUI searchUi;
}
