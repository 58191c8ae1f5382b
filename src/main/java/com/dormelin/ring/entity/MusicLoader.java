package com.dormelin.ring.entity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dormelin.ring.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Lists the audio files MediaStore knows of. Each call queries again and returns a new list, so
 * callers may edit the titles.
 */
public class MusicLoader {

	private static MusicLoader musicLoader;
	private ContentResolver contentResolver;
	private static final String[] PROJECTION = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA };

	public static MusicLoader instance(ContentResolver resolver) {
		if (musicLoader == null) {
			musicLoader = new MusicLoader();
		}
		musicLoader.contentResolver = resolver;
		return musicLoader;
	}

	public ArrayList<MusicInfo> getMusicList() {
		ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
				MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			return musicList;
		}
		while (cursor.moveToNext()) {
			MusicInfo info = new MusicInfo(cursor.getLong(0), cursor.getString(1));
			info.setArtist(cursor.getString(2));
			info.setUrl(cursor.getString(3));
			musicList.add(info);
		}
		cursor.close();
		return musicList;
	}

	/**
	 * One audio file: title, artist and file path. As a Comparator it orders by the title's pinyin,
	 * the order the letter side bar expects.
	 */
	public static class MusicInfo implements Comparator<MusicInfo> {
		private long id;
		private String title = "";
		private String artist = "";
		private String url = "";

		public MusicInfo() {
		}

		public MusicInfo(long id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public int compare(MusicInfo a, MusicInfo b) {
			return PinyinHelper.getInstance().toPinyin(a.title).compareTo(PinyinHelper.getInstance().toPinyin(b.title));
		}

		public long getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getArtist() {
			return artist;
		}
		public void setArtist(String artist) {
			this.artist = artist;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
