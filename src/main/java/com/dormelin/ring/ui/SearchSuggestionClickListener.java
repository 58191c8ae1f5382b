/*
 * Handles taps on the suggestion list. Its rows come from searchKeys when historyKeys is empty,
 * and from historyKeys otherwise.
 */
package com.dormelin.ring.ui;

import android.view.View;
import android.widget.AdapterView;

class SearchSuggestionClickListener implements android.widget.AdapterView.OnItemClickListener {
	SearchSuggestionClickListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (searchUi.historyKeys.size() == 0) {
			// A suggestion only fills the box and puts the cursor at the end; a history row also
			// runs the search.
			searchUi.searchEdit.setText(searchUi.searchKeys.get(position).getSearch_key());
			searchUi.searchEdit.setSelection(searchUi.searchEdit.getText().length());
		} else {
			searchUi.searchEdit.setText(searchUi.historyKeys.get(position));
			searchUi.searchEdit.setSelection(searchUi.searchEdit.getText().length());
			searchUi.searchKeyword = searchUi.searchEdit.getText().toString().trim();
			searchUi.setSearchKeyword(searchUi.searchKeyword);

		}
	}

	final SearchUI searchUi;
}
