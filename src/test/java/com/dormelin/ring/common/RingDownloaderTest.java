/*
 * Runs a RingDownloader for contact 1 and then plays the system's part by hand. It finds the
 * queued request, copies the stub MP3 to the request's destination and lists it in the stub media
 * store, then marks the request successful and broadcasts the completion. Finally it checks that
 * the file sits in the public Music directory and that the contact's custom ringtone URI resolves
 * to a media row whose path is that file.
 */
package com.dormelin.ring.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dormelin.stub.StubProviders;

/** A contact's ring fetched through the system DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class RingDownloaderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aFinishedDownloadIsMusicAndBecomesTheContactsRingtone() throws Exception {
		StubProviders.register();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The last argument is the contact id queried at the end.
		new RingDownloader(app, "http://service.example/ring/r1.mp3", "r1", "", "1").execute();

		// The system's part: the manager writes the file where the request says, the media
		// scanner lists it, and the end of the download is broadcast.
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor downloads = manager.query(new DownloadManager.Query());
		assertTrue(downloads.moveToFirst());
		// The first queued download is taken as the one execute made. Its id ties together the
		// request, the broadcast and the receiver.
		long id = downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID));
		downloads.close();
		DownloadManager.Request request = shadowOf(manager).getRequest(id);
		File file = new File(shadowOf(request).getDestination().getPath());
		// The destination's directory is made here, because nothing else in the test creates it.
		file.getParentFile().mkdirs();
		Files.copy(new File("stubs/files/r1.mp3").toPath(), file.toPath());
		StubProviders.addSong(file.getAbsolutePath(), "r1", "");
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// The download id in the extra is what ties this broadcast to the request.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Runs the completion receiver on the main looper before the checks.
		ShadowLooper.idleMainLooper();

		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), file.getParentFile());
		Cursor contact = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, "_id=?", new String[] { "1" }, null);
		assertTrue(contact.moveToFirst());
		// CUSTOM_RINGTONE holds a content URI; the DATA column of that row gives the file path.
		Cursor ring = app.getContentResolver().query(Uri.parse(contact.getString(0)),
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		contact.close();
		assertTrue(ring.moveToFirst());
		assertEquals(file.getAbsolutePath(), ring.getString(0));
		ring.close();
	}
}
