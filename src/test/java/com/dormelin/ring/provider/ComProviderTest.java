/*
 * Inserts a Works through the ContentResolver at RingContract.WorksTable.CONTENT_URI using
 * toContentValues. It then queries the same URI and maps the row back with fromCursor, checking
 * that the name and url come back unchanged. The count of 1 holds because nothing else in this
 * test writes to the table.
 */
package com.dormelin.ring.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.dormelin.ring.entity.Works;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComProviderTest {

	@Test
	public void storesAWorkAndReturnsIt() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Works work = new Works();
		work.setWorks_Id("7");
		work.setWorks_name("晨光");
		work.setWorks_url("/sdcard/ring/晨光.wav");
		work.setWorks_cover("晨光");
		Uri row = resolver.insert(RingContract.WorksTable.CONTENT_URI, RingContract.WorksTable.toContentValues(work));
		assertNotNull(row);

		Cursor cursor = resolver.query(RingContract.WorksTable.CONTENT_URI, null, null, null, null);
		assertEquals(1, cursor.getCount());
		// fromCursor reads the row the cursor is on, so the cursor must first be moved off its
		// before-first position.
		cursor.moveToFirst();
		Works read = RingContract.WorksTable.fromCursor(cursor);
		cursor.close();
		assertEquals("晨光", read.getWorks_name());
		assertEquals("/sdcard/ring/晨光.wav", read.getWorks_url());
	}
}
