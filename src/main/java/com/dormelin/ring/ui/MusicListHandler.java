/*
 * Handles code 4097, which MusicLoadTask sends once musicList is filtered and sorted. It hides the
 * loading view, then shows the list.
 */
package com.dormelin.ring.ui;

import android.os.Handler;
import android.os.Message;

class MusicListHandler extends Handler {
	MusicListHandler(SelectMusicUI selectMusicUI) {
		this.selectMusicUi = selectMusicUI;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4097:
			selectMusicUi.hideLoading();
			selectMusicUi.musicAdapter.setList(selectMusicUi.musicList);
			selectMusicUi.musicAdapter.notifyDataSetChanged();
			break;
		}
	}

	final SelectMusicUI selectMusicUi;
}
