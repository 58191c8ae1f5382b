package com.dormelin.stub;

import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Registers the provider stand-ins of stubs/ with Robolectric, which forgets them after each test:
 * call register() before a test (or once at the start command) that reads MediaStore audio or
 * contacts.
 */
public final class StubProviders {

	private StubProviders() {
	}

	public static void register() {
		Robolectric.setupContentProvider(MediaStoreStub.class, MediaStoreStub.AUTHORITY);
		Robolectric.setupContentProvider(ContactsStub.class, ContactsStub.AUTHORITY);
	}

	/** Adds a song row to MediaStore, as a song on the device. */
	public static void addSong(String path, String title, String artist) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}
}
