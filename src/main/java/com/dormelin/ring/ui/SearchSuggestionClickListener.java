package com.dormelin.ring.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.entity.SearchKey;

/**
 * With no history keys, the position indexes searchKeys and only fills the box. Otherwise it
 * indexes historyKeys and also runs the search.
 */
class SearchSuggestionClickListener implements android.widget.AdapterView.OnItemClickListener {
	SearchSuggestionClickListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (searchUi.historyKeys.size() == 0) {
			searchUi.searchEdit.setText(((SearchKey) searchUi.searchKeys.get(arg2)).getSearch_key());
			searchUi.searchEdit.setSelection(searchUi.searchEdit.getText().length());
		} else {
			searchUi.searchEdit.setText(searchUi.historyKeys.get(arg2));
			searchUi.searchEdit.setSelection(searchUi.searchEdit.getText().length());
			searchUi.searchKeyword = searchUi.searchEdit.getText().toString().trim();
			searchUi.setSearchKeyword(searchUi.searchKeyword);

		}
	}

	final SearchUI searchUi;
}
