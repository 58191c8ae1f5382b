package com.dormelin.ring.util;

import java.io.File;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * The app keeps its rings (downloads and recordings) in one folder on external storage.
 */
public class StorageUtil {

	private static final String RING_DIR = "ring";

	/**
	 * The ring folder with a trailing separator; it is made if missing.
	 */
	public static String getFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), RING_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + File.separator;
	}

	/**
	 * Renames dir/oldName to dir/newName and returns the path the file has afterwards.
	 */
	public static String renameFile(String oldName, String newName, String dir) {
		File oldFile = new File(dir, oldName);
		File newFile = new File(dir, newName);
		return oldFile.renameTo(newFile) ? newFile.getPath() : oldFile.getPath();
	}

	/**
	 * The installed versionCode, or 0 if the package cannot be read.
	 */
	public static int getVersionId(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
