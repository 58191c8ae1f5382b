/*
 * Checks that StorageUtil.renameFile moves a file within the folder from getFilePath, which ends
 * in a separator and exists as a directory.
 */
package com.dormelin.ring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

	@Test
	public void renameFileMovesTheRecordingInTheRingFolder() throws Exception {
		String dir = StorageUtil.getFilePath();
		assertTrue(dir.endsWith(File.separator));
		assertTrue(new File(dir).isDirectory());
		FileOutputStream out = new FileOutputStream(dir + "20240101_120000.wav");
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		// renameFile takes the old name, the new name and the folder, and returns the new full
		// path; the 3 bytes move with the file and the old name is gone.
		String target = StorageUtil.renameFile("20240101_120000.wav", "晨光.wav", dir);

		assertEquals(dir + "晨光.wav", target);
		assertFalse(new File(dir, "20240101_120000.wav").exists());
		assertEquals(3, new File(target).length());
	}
}
