/*
 * Drives ContactsActivity through Robolectric over the content providers that
 * StubProviders.register sets up, with a contact list the tests expect to hold four rows. Each
 * test builds the activity with a "type" and a "path" extra through open, which also waits for all
 * four rows. The helpers then bind rows straight from contactAdapter.getView and check the
 * CUSTOM_RINGTONE column of a contact, looked up by display name. Type "0" is tested for ordering,
 * search, clearing, playback and the round trip that picks a ring in ChangeRingActivity. Type "1"
 * is tested for assigning a given file path on a single tap. Tests that need a contact with a ring
 * set it before open, because the list is ordered as it loads.
 */
package com.dormelin.ring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.Linkman;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.util.StorageUtil;
import com.dormelin.stub.MainLoop;
import com.dormelin.stub.NatureServiceHost;
import com.dormelin.stub.RingServer;
import com.dormelin.stub.StubProviders;

/**
 * ContactsActivity as the 我的 tab (type "0", VIP contacts) and the set-as-contact-ring flows
 * (type "1", with a path) open it, over the Contacts provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StubProviders.register();
		// Storage is reported mounted before any activity is built, so the state is already in
		// place when each activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NatureServiceHost.register();
	}

	private ContactsActivity open(String type, String path) {
		// Both extras are always put, so type "0" receives an empty path rather than no extra at
		// all.
		Intent intent = new Intent(app, ContactsActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("path", path);
		ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
		// Waits until the adapter holds four rows, so positions 0 to 3 used by the tests exist
		// when open returns.
		MainLoop.until("contacts", () -> activity.contactAdapter.getCount() == 4);
		return activity;
	}

	/** A column of the named contact's row in the Contacts provider. */
	private String contactColumn(String name, String column) {
		// Matches on DISPLAY_NAME and reads the first matching row; assertTrue makes an unknown
		// name fail here with an assertion instead of later in getString.
		Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { name }, null);
		assertTrue(c.moveToFirst());
		String value = c.getString(c.getColumnIndex(column));
		c.close();
		return value;
	}

	private String dataOf(String uri) {
		// The argument is a content URI string such as the value stored in CUSTOM_RINGTONE; only
		// DATA is projected, so column 0 is the file path.
		Cursor c = app.getContentResolver().query(Uri.parse(uri), new String[] { MediaStore.MediaColumns.DATA }, null,
				null, null);
		assertTrue(c.moveToFirst());
		String data = c.getString(0);
		c.close();
		return data;
	}

	/** 王芳 has her own ringtone, as another app or an earlier run set it. */
	private void giveWangFangARing() {
		// A media row is inserted first so the contact can point at the URI the insert returns;
		// the contact's _id, looked up by name, is the update's only selection argument.
		ContentValues media = new ContentValues();
		media.put(MediaStore.MediaColumns.DATA, "/sdcard/ring/雨夜钢琴.mp3");
		media.put(MediaStore.MediaColumns.TITLE, "雨夜钢琴");
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media);
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
		app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id=?",
				new String[] { contactColumn("王芳", ContactsContract.Contacts._ID) });
	}

	private View row(ContactsActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lvContact);
		// A null convertView makes the adapter inflate and bind a new row on every call, so a row
		// fetched before the list changes shows old data and tests fetch again afterwards.
		return activity.contactAdapter.getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String name(ContactsActivity activity, int position) {
		return ((Linkman) activity.contactAdapter.getItem(position)).getContact_name();
	}

	@Test
	public void vipContactsComeFirst() {
		giveWangFangARing();
		ContactsActivity activity = open("0", "");

		// With a custom ring the contact sorts first as VIP, and its cover line is the number,
		// three spaces and the ring's title; a contact without a ring shows only the three spaces.
		assertEquals("王芳", name(activity, 0));
		View first = row(activity, 0);
		assertEquals("VIP联系人", text(first, R.id.link_text_id));
		assertEquals("13800000003   雨夜钢琴", text(first, R.id.cover_id));
		assertEquals("陈静", name(activity, 1));
		assertEquals("普通联系人", text(row(activity, 1), R.id.link_text_id));
		assertEquals("   ", text(row(activity, 1), R.id.cover_id));
	}

	@Test
	public void searchBoxJumpsToContactByPinyinLetters() {
		ContactsActivity activity = open("0", "");
		ListView list = (ListView) activity.findViewById(R.id.lvContact);

		// Setting the text runs the search, which moves the list selection to the contact whose
		// pinyin initials match the letters typed.
		activity.searchBox.setText("wf");
		assertEquals("王芳", name(activity, list.getSelectedItemPosition()));
		activity.searchBox.setText("zw");
		assertEquals("张伟", name(activity, list.getSelectedItemPosition()));
	}

	@Test
	public void clearingAContactsRingEmptiesItInTheProvider() {
		giveWangFangARing();
		ContactsActivity activity = open("0", "");

		// reset_id on the VIP row clears the ring in the provider, and the list then holds no VIP,
		// so the former second contact is at position 0.
		row(activity, 0).findViewById(R.id.reset_id).performClick();

		assertEquals("", contactColumn("王芳", ContactsContract.Contacts.CUSTOM_RINGTONE));
		assertEquals("陈静", name(activity, 0));
	}

	@Test
	public void aVipRowTappedToStopShowsItsPlayIconWhenRedrawn() {
		giveWangFangARing();
		ContactsActivity activity = open("0", "");
		View row = row(activity, 0);
		// The first tap on a ringed row starts playback and shows the progress bar; the second tap
		// stops it.
		row.findViewById(R.id.telegram_rela).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.alarm_pbDuration).getVisibility());
		row.findViewById(R.id.telegram_rela).performClick();

		// Passing the same row back as convertView checks that rebinding a stopped row hides the
		// progress bar and shows the play icon again.
		row = activity.contactAdapter.getView(0, row, (ListView) activity.findViewById(R.id.lvContact));
		assertEquals(View.GONE, row.findViewById(R.id.alarm_pbDuration).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.play_alarmimage_id).getVisibility());
	}

	@Test
	public void ringPickedInChangeRingBecomesTheContactsRing() throws Exception {
		RingServer.start();
		Collects collect = new Collects();
		collect.setCollects_Id("3");
		collect.setCollects_name("海浪轻拍");
		collect.setCollects_url("http://service.tones.example/files/r3.mp3");
		collect.setCollects_cover("声音实验室");
		// The collect written to DbOperate is what the change screen's third tab lists as its
		// first row; its http URL is what gets downloaded.
		DbOperate.getInstance(app).insertCollect(collect);
		ContactsActivity contacts = open("0", "");
		// With no ring yet this contact is at position 1; once it gets one it becomes VIP and
		// moves to 0.
		assertEquals("李娜", name(contacts, 1));

		row(contacts, 1).findViewById(R.id.setting_id).performClick();
		ShadowLooper.idleMainLooper();
		// The setting tap starts ChangeRingActivity for a result with "type" 4, and the test
		// builds that activity itself from the recorded intent.
		ShadowActivity.IntentForResult pick = shadowOf(contacts).getNextStartedActivityForResult();
		assertEquals(4, pick.intent.getIntExtra("type", 0));
		ChangeRingActivity change = Robolectric.buildActivity(ChangeRingActivity.class, pick.intent).setup().get();
		assertEquals("VIP联系人设置", ((TextView) change.findViewById(R.id.title_id)).getText().toString());
		// tab3_id selects the pager page at index 2, which ChangeRingActivityTest.pageList reads.
		change.findViewById(R.id.tab3_id).performClick();
		ListView list = ChangeRingActivityTest.pageList(change, 2);
		ChangeRingActivityTest.rows(list).getView(0, null, list).findViewById(R.id.setting_id).performClick();
		// The change screen finishes only after the download and the provider update, so the ring
		// can be checked right after this wait.
		MainLoop.until("download and set", change::isFinishing);

		// The download is saved under StorageUtil.getFilePath() as the collect's name plus ".mp3",
		// and the contact's ring URI resolves to that file.
		assertEquals(StorageUtil.getFilePath() + "海浪轻拍.mp3", dataOf(contactColumn("李娜", ContactsContract.Contacts.CUSTOM_RINGTONE)));
		// The result is handed back by hand between the two separately built activities; the
		// contact list reloads on it.
		shadowOf(contacts).receiveResult(pick.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		MainLoop.until("list updated", () -> name(contacts, 0).equals("李娜"));
		// A ring set through this path shows the file name with its extension in the cover line,
		// where the ring set by the helper shows a bare title.
		assertEquals("13800000002   海浪轻拍.mp3", text(row(contacts, 0), R.id.cover_id));
	}

	@Test
	public void typeOneAssignsThePathToTheTappedContact() throws Exception {
		// ChangeRingActivityTest.copyRing puts a real file in place and returns the path that type
		// "1" is given.
		String path = ChangeRingActivityTest.copyRing("r6.wav", "星空漫步.wav");
		ContactsActivity activity = open("1", path);
		assertEquals("张伟", name(activity, 3));

		// In type "1" the row tap that plays a ring in type "0" instead writes the path as the
		// contact's ring and finishes the activity.
		row(activity, 3).findViewById(R.id.telegram_rela).performClick();

		assertEquals(path, dataOf(contactColumn("张伟", ContactsContract.Contacts.CUSTOM_RINGTONE)));
		assertTrue(activity.isFinishing());
	}
}
