/*
 * Lists the device's contacts with the custom ringtone each one has, and lets the user jump
 * through the list by typing a name or its pinyin letters. onCreate makes the message handler
 * before initView, because initView passes it to the ContactAdapter and also binds NatureService,
 * which onDestroy unbinds. loadData gives a ContactsLoader runnable to a new thread; loadContacts
 * does the provider queries that turn contact rows into Linkman objects. When a picked ringtone
 * comes back in onActivityResult, the matching linkmen are updated and re-sorted, then the handler
 * gets message 1.
 */
package com.dormelin.ring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.adapter.ContactAdapter;
import com.dormelin.ring.base.BaseActivity;
import com.dormelin.ring.entity.Linkman;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.LinkmanComparator;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.PinyinHelper;
import com.dormelin.ring.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 联系人列表页
 */
public class ContactsActivity extends BaseActivity implements TextWatcher,
View.OnClickListener {

	private TextView mDialogText;
	private String path;
	TextView searchBox;
	private ListView contactList;
	SideBar sideBar;
	private Cursor contactCursor;
	private Cursor ringCursor;
	private Cursor spareCursor;
	private ImageView backButton;
	private WindowManager windowManager;
	private String type;
	ContactAdapter contactAdapter;
	private static final int REQUEST_PICK = 1;
	private static final int SHEZHI = 2;
	
	/**
	 * ContactsNatureConnection receives this activity.
	 */
	private ServiceConnection serviceConnection=new ContactsNatureConnection(this);
	NatureService.NatureBinder natureBinder;
	/**
	 * BIND_AUTO_CREATE starts the service if it is not running. The binding lasts until onDestroy
	 * unbinds it.
	 */
	private void bindNatureService()
	{
		
		
		final Intent intent=new Intent(this,NatureService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		
	}
	
	/**
	 * One past the index of the last linkman that has both a ring url and a ring name after
	 * re-sorting. For example, matches at 0 and 4 give 5; with no match it keeps its previous
	 * value.
	 */
	int posi;
	@Override
	protected void initContent() {
		// Sets the layout whose views initView looks up.
		setContentView(R.layout.contact_xml);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, or the adapter would be built with a null handler.
		handler=new ContactsMessageHandler(this);
		initView();
		loadData();
		bindListeners();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int i;

		// Switches on resultCode alone, so any result returned with RESULT_OK is handled here,
		// whatever the request. data and its extras must then be non-null.
		switch (resultCode) {

		case Activity.RESULT_OK:
			Bundle b =data.getExtras();

			String ids = b.getString("id");
			String url = b.getString("url");
			String ring_name = b.getString("name");

			// Every linkman whose id equals the returned "id" gets the new url and ring name.
			for (int n = 0; n < linkmen.size(); n++) {
				if (linkmen.get(n).getId().equals(ids)) {
					Linkman lm = linkmen.get(n);
					lm.setUrl(url);
					lm.setRing_name(ring_name);
					linkmen.set(n, lm);

				}
			}
			// Sorted before posi is computed, so posi refers to positions in the new order.
			sortLinkmen();
			Logger.e("list_link:::"+linkmen.size());
			for (i = 0; i < linkmen.size(); i++) {
				if (linkmen.get(i).getUrl().length() != 0&&!(linkmen.get(i).getRing_name()).equals("")) {
					posi = i + 1;
				}
			}
			 handler.sendEmptyMessage(1);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e("onResume");
	}


	@Override
	protected void onPause() {
		super.onPause();

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);

		if (searchBox != null) {
			searchBox.addTextChangedListener(this);
		}
	}

	// 在子线程中加载联系人
	private void loadData() {
		// The side bar is tied to the list before loading starts on the background thread.
		sideBar.setListView(contactList);
		new Thread(loadContactsTask).start();
	}

	/**
	 * Sorts the shared linkmen list in place with LinkmanComparator.
	 */
	final void sortLinkmen() {
		Collections.sort(linkmen, new LinkmanComparator());
	}
	/**
	 * Shared list read by onActivityResult and onTextChanged; it is null until it is assigned.
	 */
	ArrayList<Linkman> linkmen;
	Runnable loadContactsTask = new ContactsLoader(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// initView bound it, whether or not the binder has arrived yet.
		ContactsActivity.this.unbindService(serviceConnection);//解绑服务
	}

	Handler handler;

	private void initView() {
		// The "type" and "path" extras are not used here; they go straight to the adapter.
		type = getIntent().getExtras().getString("type");

		path = getIntent().getExtras().getString("path");

		backButton = (ImageView) findViewById(R.id.back_id);
		contactList = (ListView) findViewById(R.id.lvContact);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		searchBox = (TextView) findViewById(R.id.common_edit);
		sideBar.setFocusable(false);
		searchBox.setFocusable(false);

		 contactAdapter = new ContactAdapter(
				ContactsActivity.this, type, path,handler);
		contactList.setAdapter(contactAdapter);
		
		
		bindNatureService();
	}

	/**
	 * Builds a new list and leaves the linkmen field as it was. Contacts are read in localized
	 * ascending name order. For each contact, the first phone number and a custom ringtone
	 * resolved through MediaStore are added when present.
	 */
	public ArrayList<Linkman> loadContacts(Context context) {

		ArrayList<Linkman> linkmen = new ArrayList<Linkman>();

		contactCursor = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null,
				ContactsContract.Contacts.DISPLAY_NAME
						+ " COLLATE LOCALIZED ASC");

		if (contactCursor.moveToFirst()) {

			do {
				Linkman _l = new Linkman();
				// Read the info of a contact
				String _ID = contactCursor.getString(contactCursor
						.getColumnIndex(ContactsContract.Contacts._ID));

				String contactName = contactCursor
						.getString(contactCursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				String contact_ring = contactCursor
						.getString(contactCursor
								.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));

				String _number = "";
				int hasNumber = contactCursor
						.getInt(contactCursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// A second query is run only when HAS_PHONE_NUMBER is positive. It selects the
				// phone rows for this contact by concatenating its _ID into the selection.
				if (hasNumber > 0) {
					Cursor _cursor = context.getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + _ID, null, null);
					// Only the first phone row is used; a contact with no row keeps the empty
					// string.
					if (_cursor.moveToFirst()) {
						_number = _cursor
								.getString(_cursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
					_cursor.close();
				}
				// Null, empty and any ringtone URI containing "system", such as the settings
				// default-ringtone URI, are skipped. Those contacts get no ring name or url.
				if (contact_ring != null && contact_ring.length() != 0
						&& !contact_ring.contains("system")) {
					Uri contactRingtoneUri = Uri.parse(contact_ring);
					Logger.e("url===="+contact_ring);
					ringCursor = context.getContentResolver().query(
							contactRingtoneUri,
							new String[] { MediaStore.Audio.Media.TITLE,
									MediaStore.Audio.Media.DATA }, null, null,
							null);
					// The query can return null when the URI cannot be resolved, hence the null
					// check before reading.
					if (ringCursor != null && ringCursor.moveToFirst()) {
						int col_title = ringCursor
								.getColumnIndex(MediaStore.MediaColumns.TITLE);
						int col_path = ringCursor
								.getColumnIndex(MediaStore.MediaColumns.DATA);
						// Every row overwrites the name and url, so the last row wins.
						do {
							String str_title = ringCursor.getString(col_title);
							String str_path = ringCursor.getString(col_path);
							Logger.e("path:"+str_path);
							// Keeps the text after the last '/', so "a/b/song" becomes "song".
							// With no '/', lastIndexOf gives -1 and the whole title stays.
							str_title = str_title.substring(str_title.lastIndexOf("/")+1, str_title.length());
							
							_l.setRing_name(str_title);
							// A null file path is stored as "", which onActivityResult's length
							// check treats as no ring.
							if (str_path == null)
								_l.setUrl("");
							else
								_l.setUrl(str_path);

						} while (ringCursor.moveToNext());
					}
					if (ringCursor != null) {
						ringCursor.close();
					}

				} 
				_l.setId(_ID);
				_l.setContact_name(contactName);
				_l.setPhone_number(_number);
				// This pinyin is what onTextChanged matches typed letters against.
				_l.setPinyin(PinyinHelper.getInstance().toPinyin(contactName));
				linkmen.add(_l);

			} while (contactCursor.moveToNext());
		}
		contactCursor.close();

		return linkmen;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_id:
			finish();
			break;

		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Reads the box directly instead of the s argument, and trims spaces so that blank input
		// counts as empty.
		String str = searchBox.getText().toString().trim();//读取输入框输入的数据

		char[] iptInCharList = str.toCharArray();

		// With empty input the list position is left as it is.
		if (!str.equals("")) {
			// Stays 0 when no contact matches, so a failed search scrolls the list to the top.
			int selection = 0;
			for (int i = 0; i < linkmen.size(); i++) {
				// A plain substring match on the display name is tried before the pinyin match,
				// and the first hit in list order wins.
				if (linkmen.get(i).getContact_name().contains(str)) {
					selection = i;
					break;
				} else {
					// ex counts the input characters not yet found. Each character is searched in
					// the pinyin after the last match, so ex reaching 0 means the input is
					// an in-order subsequence. Example: "zs" against "zhangsan" finds 'z' at 0,
					// then 's' in the remaining "hangsan".
					int ex = iptInCharList.length;
					String cnt = linkmen.get(i).getPinyin();

					for (int n = 0; n < iptInCharList.length; n++) {

						int index = cnt.indexOf(String.valueOf(iptInCharList[n]));
						if (index != -1) {

							// The substring drops the matched character, so a repeated input
							// character needs a second one. For example, "zz" does not match "zhang".
							cnt = cnt.substring(index + 1);
							ex--;

						}

					}

					if (ex == 0) {

						selection = i;
						break;
					}

				}

			}
			// 定位到匹配的联系人
			contactList.setSelection(selection);
		}
	}
}
