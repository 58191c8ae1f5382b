/*
 * Turns a tap on a hot-key row into a search for the keyword at that position in hotKeyList.
 */
package com.dormelin.ring.ui;

import android.view.View;
import android.widget.AdapterView;

class HotKeyClickListener implements android.widget.AdapterView.OnItemClickListener {
	HotKeyClickListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes hotKeyList directly, so the list must match the rows shown.
		String text = searchUi.hotKeyList.get(position);
		searchUi.setSearchKeyword(text);
	}

	final SearchUI searchUi;
}
