/*
 * Builds the track list for the picker. It queries all music, keeps mp3, amr and wav files by URL
 * extension, sorts them, then posts code 4097 to the screen's handler.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.entity.MusicLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MusicLoadTask implements Runnable {
	MusicLoadTask(SelectMusicUI selectMusicUI) {
		this.selectMusicUi = selectMusicUI;
	}

	@Override
	public void run() {
		List<MusicLoader.MusicInfo> list = MusicLoader.instance(selectMusicUi.getContentResolver()).getMusicList();
		selectMusicUi.musicList = new ArrayList<MusicLoader.MusicInfo>();
		for (MusicLoader.MusicInfo musicInfo : list) {
			// The extension is the text after the last dot, compared without regard to case.
			// "/music/a.MP3" gives "MP3" and is kept; a URL with no dot yields the whole URL.
			String type = musicInfo.getUrl().substring(musicInfo.getUrl().lastIndexOf(".") + 1);
			if (type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("amr") || type.equalsIgnoreCase("wav")) {
				selectMusicUi.musicList.add(musicInfo);
			}
		}
		// A new MusicInfo serves as the comparator.
		Collections.sort(selectMusicUi.musicList, new MusicLoader.MusicInfo());
		selectMusicUi.handler.sendEmptyMessage(4097);
	}

	final SelectMusicUI selectMusicUi;
}
