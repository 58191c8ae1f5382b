package com.dormelin.ring.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a hot keyword searches for it at once; the position indexes hotKeyList.
 */
class HotKeyClickListener implements android.widget.AdapterView.OnItemClickListener {
	HotKeyClickListener(SearchUI searchUI) {
		this.searchUi = searchUI;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String text = searchUi.hotKeyList.get(arg2);
		searchUi.setSearchKeyword(text);
	}

	final SearchUI searchUi;
}
