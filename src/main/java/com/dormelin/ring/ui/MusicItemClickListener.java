/*
 * Opens the ring editor for a tapped track, passing the track's URL under "path". The list
 * position indexes musicList directly.
 */
package com.dormelin.ring.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dormelin.ring.entity.MusicLoader;

class MusicItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	MusicItemClickListener(SelectMusicUI selectMusicUI) {
		this.selectMusicUi = selectMusicUI;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MusicLoader.MusicInfo musicInfo = selectMusicUi.musicList.get(position);
		Intent in = new Intent(selectMusicUi, EditRingUI.class);
		in.putExtra("path", musicInfo.getUrl());
		// Uses a plain startActivity rather than one for a result, so no result comes back to the
		// picker.
		selectMusicUi.startActivity(in);
	}

	final SelectMusicUI selectMusicUi;
}
