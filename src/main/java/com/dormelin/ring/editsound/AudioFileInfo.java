package com.dormelin.ring.editsound;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of an audio file: from MediaStore when the file is there, else the title is
 * the file name without its extension and the artist is empty.
 */
public class AudioFileInfo {
	public String mTitle;
	public String artist = "";

	public AudioFileInfo(Context context, String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		mTitle = dot > 0 ? name.substring(0, dot) : name;
		Cursor c = context.getContentResolver().query(
				MediaStore.Audio.Media.getContentUriForPath(path),
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST },
				MediaStore.Audio.Media.DATA + " = ?", new String[] { path }, null);
		if (c == null) {
			return;
		}
		if (c.moveToFirst()) {
			mTitle = c.getString(0);
			artist = c.getString(1);
		}
		c.close();
	}
}
