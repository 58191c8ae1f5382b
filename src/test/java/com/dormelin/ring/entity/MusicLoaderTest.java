package com.dormelin.ring.entity;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.dormelin.stub.StubProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MusicLoaderTest {

	private static void addSong(ContentResolver resolver, String title, String artist, String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.DATA, path);
		resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Test
	public void listsTheAudioRowsAndSortsThemByPinyin() {
		StubProviders.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		addSong(resolver, "月亮", "<unknown>", "/sdcard/Music/月亮.mp3");
		addSong(resolver, "稻香", "周杰伦", "/sdcard/Music/稻香.wav");
		addSong(resolver, "Apple", "Tom", "/sdcard/Music/Apple.amr");

		ArrayList<MusicLoader.MusicInfo> list = MusicLoader.instance(resolver).getMusicList();
		assertEquals(3, list.size());
		// As SelectMusicUI's MusicLoadTask sorts the list for its letter side bar.
		Collections.sort(list, new MusicLoader.MusicInfo());
		String rows = "";
		for (MusicLoader.MusicInfo info : list) {
			rows += info.getTitle() + "|" + info.getArtist() + "|" + info.getUrl() + "\n";
		}
		assertEquals("Apple|Tom|/sdcard/Music/Apple.amr\n稻香|周杰伦|/sdcard/Music/稻香.wav\n"
				+ "月亮|<unknown>|/sdcard/Music/月亮.mp3\n", rows);
	}
}
