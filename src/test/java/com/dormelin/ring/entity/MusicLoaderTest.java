/*
 * Loads three songs from the stub media store through MusicLoader and sorts them with MusicInfo as
 * the comparator. It checks that title, artist and path come through unchanged, and that the Latin
 * title comes first, then the Chinese ones in pinyin order.
 */
package com.dormelin.ring.entity;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import com.dormelin.stub.StubProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MusicLoaderTest {

	@Test
	public void listsTheAudioRowsAndSortsThemByPinyin() {
		StubProviders.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		StubProviders.addSong("/sdcard/Music/月亮.mp3", "月亮", "<unknown>");
		StubProviders.addSong("/sdcard/Music/稻香.wav", "稻香", "周杰伦");
		StubProviders.addSong("/sdcard/Music/Apple.amr", "Apple", "Tom");

		ArrayList<MusicLoader.MusicInfo> list = MusicLoader.instance(resolver).getMusicList();
		assertEquals(3, list.size());
		// As SelectMusicUI's MusicLoadTask sorts the list for its letter side bar.
		Collections.sort(list, new MusicLoader.MusicInfo());
		String rows = "";
		for (MusicLoader.MusicInfo info : list) {
			rows += info.getTitle() + "|" + info.getArtist() + "|" + info.getUrl() + "\n";
		}
		// The artist "<unknown>" is kept as stored at this level.
		assertEquals("Apple|Tom|/sdcard/Music/Apple.amr\n稻香|周杰伦|/sdcard/Music/稻香.wav\n"
				+ "月亮|<unknown>|/sdcard/Music/月亮.mp3\n", rows);
	}
}
