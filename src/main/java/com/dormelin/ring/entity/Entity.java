/*
 * Holds the database version number, fixed at 1.
 */
package com.dormelin.ring.entity;

import android.os.Environment;

public class Entity {
	public  final static  int DB_VERSION        = 1;
	private static final String SDCARDPATH=Environment.getExternalStorageState();

	
}
