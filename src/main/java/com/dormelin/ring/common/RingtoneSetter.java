/*
 * Registers an audio file in the media store and puts it to use. The first three methods make it
 * the system default ringtone, notification sound or alarm, and the two contact methods make it
 * one contact's custom ringtone. Every method first deletes any media row whose DATA equals the
 * file's absolute path and then inserts a fresh row, so repeated calls on one file leave a single
 * entry. The default setters end by showing a toast and broadcasting ACTION_RING_UPDATE. The
 * contact setters instead close the calling screen, which must be the activity type that each one
 * casts to.
 */
package com.dormelin.ring.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dormelin.ring.ui.ChangeRingActivity;
import com.dormelin.ring.ui.ContactsActivity;

import java.io.File;

public class RingtoneSetter {

	/**
	 * The action string sent by the three default setters after each change; only receivers
	 * filtering on exactly this string get it.
	 */
	private static final String ACTION_RING_UPDATE = "ring_update";

	public static void setRingtone(String path, Context context) {
		File k = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "动听铃声_" + k.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		// Exactly one of the four type flags is true here; setNotification and setAlarm differ
		// only in which flag it is and in the RingtoneManager type.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		values.put(MediaStore.Audio.Media.ARTIST, "动听铃声 www.tones.example");

		// Chooses the internal or external audio table from the file path, and the delete and
		// insert both use that table.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
				.getAbsolutePath());
		context.getContentResolver().delete(uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { k.getAbsolutePath() });
		// The URI that insert returns is passed straight to RingtoneManager as the new default
		// without being checked.
		RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE,context.getContentResolver().insert(uri, values));
		Toast.makeText(context, "已成功设置来电铃声", Toast.LENGTH_SHORT).show();
		Intent phoneIntent = new Intent();
		phoneIntent.setAction(ACTION_RING_UPDATE);
		context.sendBroadcast(phoneIntent);
		System.out.println("setMyRingtone()-----\ufffd\ufffd\ufffd\ufffd");

	}

	public static void setNotification(String path, Context context) {
		File k = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "动听铃声_" + k.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		values.put(MediaStore.Audio.Media.ARTIST, "动听铃声 www.tones.example");

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
				.getAbsolutePath());
		context.getContentResolver().delete(uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { k.getAbsolutePath() });
		
		RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION,context.getContentResolver().insert(uri, values));
		Toast.makeText(context, "已成功设置通知铃声", Toast.LENGTH_SHORT).show();
		Intent phoneIntent = new Intent();
		phoneIntent.setAction(ACTION_RING_UPDATE);
		context.sendBroadcast(phoneIntent);
		System.out.println("setMyNOTIFICATION-----\ufffd\ufffd\u02be\ufffd\ufffd");
	}

	public static void setAlarm(String path, Context context) {
		File k = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "动听铃声_" + k.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		values.put(MediaStore.Audio.Media.ARTIST, "动听铃声 www.tones.example");

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
				.getAbsolutePath());
		context.getContentResolver().delete(uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { k.getAbsolutePath() });
		RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM,context.getContentResolver().insert(uri, values));
		Toast.makeText(context, "已成功设置闹铃", Toast.LENGTH_SHORT).show();
		Intent phoneIntent = new Intent();
		phoneIntent.setAction(ACTION_RING_UPDATE);
		context.sendBroadcast(phoneIntent);
		System.out.println("setMyNOTIFICATION------\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}

	/**
	 * No type flags are set here, so the row is not marked as a ringtone; ringIdStr is only
	 * returned to the caller as the name extra.
	 */
	public static void setContactRingtone(String path, Context context,
			String contactId, String ringIdStr, String contactname) {
		File k = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "动听铃声_" + k.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.ARTIST, "动听铃声 www.tones.example");

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
				.getAbsolutePath());
		context.getContentResolver().delete(uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { k.getAbsolutePath() });

		// uri is reassigned from the table to the newly inserted row, whose string form becomes
		// the contact's CUSTOM_RINGTONE.
		uri = context.getContentResolver().insert(uri, values);
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());

		// The contact is matched on _id; when no row is updated the method returns with no toast
		// and no result, leaving the screen open.
		if (context.getContentResolver().update(
				ContactsContract.Contacts.CONTENT_URI, values, "_id=?",
				new String[] { contactId }) > 0) {
			Toast.makeText(context, "已成功设为" + contactname + "的来电铃声",
					Toast.LENGTH_SHORT).show();
		} else {
			return;
		}

		// The result carries the contact id, the file path and ringIdStr under id, url and name,
		// and it is set before back() so the caller receives it.
		Intent mIntent = new Intent(context, ContactsActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("id", contactId);
		mBundle.putString("url", path);
		mBundle.putString("name", ringIdStr);
		mIntent.putExtras(mBundle);
		((ChangeRingActivity) context).setResult(Activity.RESULT_OK, mIntent);
		((ChangeRingActivity)context).back();
	}
	
	/**
	 * Makes the same media and contact writes as setContactRingtone but builds no result intent;
	 * on success it finishes the context, which must be a ContactsActivity or the cast throws
	 * ClassCastException.
	 */
	public static void setContactRingtoneAndFinish(String path, Context context,
			String contactId, String contactname) {
		File k = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "动听铃声_" + k.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.ARTIST, "动听铃声 www.tones.example");

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k
				.getAbsolutePath());
		context.getContentResolver().delete(uri,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { k.getAbsolutePath() });

		uri = context.getContentResolver().insert(uri, values);
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());

		if (context.getContentResolver().update(
				ContactsContract.Contacts.CONTENT_URI, values, "_id=?",
				new String[] { contactId }) > 0) {
			Toast.makeText(context, "已成功设为" + contactname + "的来电铃声",
					Toast.LENGTH_SHORT).show();
		} else {
			return;
		}

		((ContactsActivity) context).finish();
	}
}
