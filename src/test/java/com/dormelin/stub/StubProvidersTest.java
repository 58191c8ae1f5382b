package com.dormelin.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider stand-ins answer the calls the app makes, the way the app makes them. */
@RunWith(RobolectricTestRunner.class)
public class StubProvidersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	@Before
	public void register() {
		StubProviders.register();
	}

	/** As RingtoneSetter sets a ring, CurrentRingtone reads it and LocalAdapter deletes it. */
	@Test
	public void aRingInsertedAndSetAsDefaultReadsBackAndDeletes() {
		String path = new File(context.getFilesDir(), "海浪轻拍.mp3").getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, "动听铃声_海浪轻拍.mp3");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, resolver.insert(table, values));

		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = resolver.query(ringtone, new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
				null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("动听铃声_海浪轻拍.mp3", cursor.getString(0));
		assertEquals(path, cursor.getString(1));
		cursor.close();
		assertEquals(1, resolver.delete(table, MediaStore.Audio.Media.DATA + "=?", new String[] { path }));
		assertEquals(0, resolver.query(ringtone, null, null, null, null).getCount());
	}

	/** As ContactsActivity lists contacts and RingtoneSetter gives one a ring. */
	@Test
	public void aContactGetsARingAndListsWithItsNumber() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, "动听铃声_r1.mp3");
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, "content://media/internal/audio/media/7");
		assertEquals(1, resolver.update(ContactsContract.Contacts.CONTENT_URI, values, "_id=?", new String[] { "2" }));

		Cursor contacts = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		int rings = 0;
		while (contacts.moveToNext()) {
			String id = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts._ID));
			String ring = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
			assertEquals(id.equals("2") ? "content://media/internal/audio/media/7" : null, ring);
			rings += ring == null ? 0 : 1;
			Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
			boolean hasNumber = contacts.getInt(contacts.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0;
			assertEquals(hasNumber, phones.moveToFirst());
			if (hasNumber) {
				assertTrue(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).startsWith("138"));
			}
			phones.close();
		}
		assertEquals(1, rings);
		contacts.close();
	}
}
