/*
 * Binds a list of contacts to rows that show each contact's name, phone number and ringtone name,
 * and finds rows by the pinyin initial of the contact's name. When type is "0", the first posi
 * rows are contacts with a ringtone. Those rows can preview their ringtone through the
 * NatureService binder, and their reset button clears the contact's custom ringtone in the
 * contacts provider, then re-sorts the list and recounts posi. When type is "1", tapping a row
 * passes the stored path to RingtoneSetter for that contact. Other requests go to the caller's
 * Handler as SHEZHI messages. setNature must be called before any row is previewed or reset.
 */
package com.dormelin.ring.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.Linkman;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.util.LinkmanComparator;
import com.dormelin.ring.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.Collections;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Message code for both setting requests; the row-tap request adds a "type" of "4" to its
	 * bundle, while the settings button sends only id and name.
	 */
	private static final int SHEZHI = 2;
	private String filename;
	/**
	 * Rows in display order; replaced by setlist and re-sorted in place after a reset.
	 */
	ArrayList<Linkman> listworks = new ArrayList<Linkman>();
	final ArrayList<RoundProgressBar> lists = new ArrayList<RoundProgressBar>();
	Context mcontext;
	String type;
	NatureService.NatureBinder natureBinder;
	/**
	 * Position whose row shows the progress bar, or -1 for none; getView reads this instead of the
	 * recycled view's state, so the bar follows the position and not the reused view.
	 */
	int historyposition = -1;
	/**
	 * Count of leading rows that have a ringtone in type "0"; row posi is the first without one
	 * and carries the second header.
	 */
	int posi;
	Handler handler;
	private Uri mImageUri;
	/**
	 * Ringtone file handed to RingtoneSetter in type "1".
	 */
	String path;

	public ContactAdapter(Context context, String type, String path,
			Handler handler) {
		this.mcontext = context;
		this.type = type;
		this.path = path;
		this.handler = handler;
	}

	public void setNature(NatureService.NatureBinder binder) {
		this.natureBinder = binder;
	}

	public void setlist(ArrayList<Linkman> arrlist, int posit) {
		this.listworks = arrlist;
		this.posi = posit;
	}

	public int getCount() {
		return listworks.size();
	}

	public Object getItem(int position) {
		return listworks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Linkman work = listworks.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.contacts_xml_item, null);
			vh.cover_id = (TextView) convertView.findViewById(R.id.cover_id);
			vh.textview_id = (TextView) convertView
					.findViewById(R.id.textview_id);
			vh.contact_lin = (LinearLayout) convertView
					.findViewById(R.id.contact_lin);
			vh.link_text_id = (TextView) convertView
					.findViewById(R.id.link_text_id);
			vh.reset_id = (ImageView) convertView.findViewById(R.id.reset_id);
			vh.playing_id = (LinearLayout) convertView
					.findViewById(R.id.playing_id);

			vh.alarm_pbDuration = (RoundProgressBar) convertView
					.findViewById(R.id.alarm_pbDuration);

			vh.telegram_rela = (RelativeLayout) convertView
					.findViewById(R.id.telegram_rela);
			vh.setting_id = (ImageView) convertView
					.findViewById(R.id.setting_id);
			vh.play_alarmimage_id = (ImageView) convertView
					.findViewById(R.id.play_alarmimage_id);

			convertView.setTag(vh);
			Logger.error("position:::" + position);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled view may still show another row's bar, so both widgets are set on every bind,
		// and the binder is pointed at this row's bar and icon so playback progress draws on the
		// visible row.
		if (position == historyposition) {
			vh.play_alarmimage_id.setVisibility(View.GONE);
			vh.alarm_pbDuration.setVisibility(View.VISIBLE);
			natureBinder.setProgressBar(vh.alarm_pbDuration);
			natureBinder.setTelegramImageView(vh.play_alarmimage_id);

		} else {
			vh.play_alarmimage_id.setVisibility(View.VISIBLE);
			vh.alarm_pbDuration.setVisibility(View.GONE);
		}
		// With posi 3: row 0 gets the "VIP联系人" header plus reset and play, rows 1 and 2 get reset
		// and play without a header, row 3 gets the "普通联系人" header, and row 4 onward gets nothing
		// extra. With posi 0, row 0 falls to the third branch and shows only the second header.
		if (position == 0 && posi != 0 && this.type.equals("0")) {
			vh.link_text_id.setText("VIP联系人");
			vh.reset_id.setVisibility(View.VISIBLE);
			vh.contact_lin.setVisibility(View.VISIBLE);
			vh.playing_id.setVisibility(View.VISIBLE);
		} else if (position < posi && this.type.equals("0")) {
			vh.contact_lin.setVisibility(View.GONE);
			vh.reset_id.setVisibility(View.VISIBLE);
			vh.playing_id.setVisibility(View.VISIBLE);
		} else if (position == posi && this.type.equals("0")) {
			vh.playing_id.setVisibility(View.GONE);
			vh.link_text_id.setText("普通联系人");
			vh.contact_lin.setVisibility(View.VISIBLE);
			vh.reset_id.setVisibility(View.GONE);
		} else {
			vh.playing_id.setVisibility(View.GONE);
			vh.contact_lin.setVisibility(View.GONE);
			vh.reset_id.setVisibility(View.GONE);
		}
		vh.textview_id.setText(work.getContact_name());
		vh.cover_id.setText(work.getPhone_number() + "   "
				+ work.getRing_name());
		if (this.type.equals("1")) {
			vh.setting_id.setVisibility(View.GONE);
		}
		// Listeners are rebuilt on each bind so that the captured work matches the row's current
		// position.
		vh.setting_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("id", work.getId());
				b.putString("name", work.getContact_name());
				msg.setData(b);
				msg.what = SHEZHI;
				handler.sendMessage(msg);
			}
		});
		vh.reset_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback stops and historyposition clears first, because the sort below reorders
				// rows and an old index would put the bar on the wrong contact.
				natureBinder.stopPlayback();
				historyposition = -1;
				ContentResolver contentResolver = mcontext
						.getContentResolver();
				ContentValues values = new ContentValues();
				String url = "";
				values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, url);
				// Writes an empty CUSTOM_RINGTONE for the contact with this _id; the local row is
				// changed only if the provider reports at least one updated row.
				int updated = contentResolver.update(
						ContactsContract.Contacts.CONTENT_URI, values, "_id=?",
						new String[] { work.getId() });
				if (updated > 0) {
					work.setUrl("");
					work.setRing_name("");
					listworks.set(position, work);
					Collections.sort(listworks, new LinkmanComparator());
					// If the only ringtone was just cleared, the loop below matches no row, so
					// posi must drop to 0 here.
					if (posi == 1) {
						posi = 0;
					}
					// posi ends as one past the last row that has both a URL and a ring name; for
					// example, ringtone rows at 0 and 1 after sorting give posi 2.
					for (int j = 0; j < listworks.size(); j++) { // 再次查找有铃声个数
						if (listworks.get(j).getUrl().length() != 0
								&& !listworks.get(j).getRing_name()
										.equals("")) {
							posi = j + 1;
							Logger.error("posi====q" + posi);
						}
					}
					notifyDataSetChanged();
				}
			}
		});
		// Only ringtone rows in type "0" preview on tap; the other rows ask the handler to set a
		// ringtone.
		if (vh.playing_id.getVisibility() == View.VISIBLE) {
			vh.telegram_rela.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ContactAdapter.this.type.equals("1")) {
						RingtoneSetter.setContactRingtoneAndFinish(
								ContactAdapter.this.path, mcontext,
								work.getId(), work.getContact_name());
					} else {
						Logger.error("position:" + position);
						RoundProgressBar alarm = (RoundProgressBar) v
								.findViewById(R.id.alarm_pbDuration);
						// A hidden bar means this row is not playing, so the tap starts it.
						// stopPlayback runs before playUrl to end any other row's sound, and
						// notifyDataSetChanged rebinds so the previously playing row shows its
						// icon again.
						if (alarm.getVisibility() == View.GONE) {
							v.findViewById(R.id.play_alarmimage_id)
									.setVisibility(View.GONE);
							alarm.setVisibility(View.VISIBLE);
							Logger.error("bar::::" + alarm);
							natureBinder.setProgressBar(alarm);
							natureBinder.setTelegramImageView((ImageView) v
									.findViewById(R.id.play_alarmimage_id));
							natureBinder.stopPlayback();
							natureBinder.playUrl(
									listworks.get(position).getUrl(),
									0);
							historyposition = position;
							notifyDataSetChanged();
						} else {
							// A visible bar means this row is playing, so the tap stops it and
							// resets the bar to zero.
							natureBinder.stopPlayback();
							alarm.setVisibility(View.GONE);
							v.findViewById(R.id.play_alarmimage_id)
									.setVisibility(View.VISIBLE);
							alarm.setProgress(0);
							historyposition = -1;
						}
						Logger.error("natureBinder::::"
								+ natureBinder);
					}
				}
			});
		} else {
			vh.telegram_rela.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ContactAdapter.this.type.equals("1")) {
						RingtoneSetter.setContactRingtoneAndFinish(
								ContactAdapter.this.path, mcontext,
								work.getId(), work.getContact_name());
					} else {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("type", "4");
						b.putString("id", work.getId());
						b.putString("name", work.getContact_name());
						msg.setData(b);
						msg.what = SHEZHI;
						handler.sendMessage(msg);
					}
				}
			});
		}
		return convertView;
	}

	// Replaces each non-ASCII character by the first letter of its pinyin
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(
							nameChar[i], defaultFormat);
					if (pinyins != null && pinyins.length > 0
							&& pinyins[0].length() > 0) {
						pinyinName += pinyins[0].charAt(0);
					} else {
						pinyinName += nameChar[i];
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	/**
	 * section is compared as a character code, so 'Z' (90) matches the first name whose initial is
	 * Z. The scan converts every name on each call, returns the first match in list order, and
	 * returns -1 when no name matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < listworks.size(); i++) {

			Linkman data = listworks.get(i);
			String pinyin = converterToFirstSpell(data.getContact_name());
			String first = pinyin.substring(0, 1).toUpperCase();
			if (first.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Caches the row's child views and is stored as the view's tag, so recycled views skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView cover_id;

		TextView textview_id;

		LinearLayout contact_lin;
		TextView link_text_id;
		ImageView reset_id;
		LinearLayout playing_id;
		RoundProgressBar alarm_pbDuration;
		RelativeLayout telegram_rela;
		ImageView setting_id;
		ImageView play_alarmimage_id;
	}
}
