/*
 * Lists audio files found on the device as rows with a rank, title, artist, a play toggle with a
 * round progress bar, and a settings button. The settings button first checks that the file path
 * exists. It then calls RingtoneSetter directly to set the file as the ringtone, notification or
 * alarm sound, or as one contact's ringtone. Tapping a row starts or stops playback of that path
 * through the NatureService binder. historyposition and lists record which row is playing, so only
 * one row shows as active. setlist and setNature must be called before rows are tapped.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.MusicLoader;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;

public class ChangeLocalAdapter extends BaseAdapter {
	Context mcontext;
	/**
	 * Row data; setlist swaps in the caller's list without copying it.
	 */
	ArrayList<MusicLoader.MusicInfo> listworks = new ArrayList<MusicLoader.MusicInfo>();
	private String[] array;
	private RoundProgressBar roundprogressbar;
	/**
	 * type picks the target for a general setting (1 ringtone, 2 notification, 3 alarm). A
	 * non-empty id instead targets that contact, labelled with contactname. id must be non-null
	 * before a settings click.
	 */
	int type;
	String id, contactname;
	/**
	 * Bars shown as playing since the last reset; a tap on another row hides and zeroes each one,
	 * then clears the list.
	 */
	final ArrayList<RoundProgressBar> lists = new ArrayList<RoundProgressBar>();

	/**
	 * Position of the playing row, or -1 when nothing plays.
	 */
	int historyposition = -1;
	NatureService.NatureBinder natureBinder;
	Uri mImageUri = null;

	public ChangeLocalAdapter(Context context) {
		mcontext = context;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
	}

	public void setlist(ArrayList<MusicLoader.MusicInfo> listworkss, int types,
			String ids, String names) {
		listworks = listworkss;
		type = types;
		id = ids;
		contactname = names;
	}

	public void setNature(NatureService.NatureBinder nature) {
		natureBinder = nature;
	}

	@Override
	public int getCount() {
		return listworks.size();
	}

	@Override
	public Object getItem(int position) {
		return listworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old visibility, so both branches below set the icon and the bar
		// explicitly.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.change_works_xml_item, null);
			viewHolder.textview_id = (TextView) convertView
					.findViewById(R.id.textview_id);
			viewHolder.cover_id = (TextView) convertView
					.findViewById(R.id.cover_id);
			viewHolder.telegram_rela = (RelativeLayout) convertView
					.findViewById(R.id.telegram_rela);
			viewHolder.pbDuration = (RoundProgressBar) convertView
					.findViewById(R.id.pbDuration);
			viewHolder.setting_ring = (ImageView) convertView
					.findViewById(R.id.setting_id);
			viewHolder.playing_id = (LinearLayout) convertView
					.findViewById(R.id.playing_id);
			viewHolder.play_alarmimage_id = (ImageView) convertView
					.findViewById(R.id.play_alarmimage_id);
			viewHolder.text_id1 = (TextView) convertView
					.findViewById(R.id.text_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Re-points the binder at the recycled row's bar and icon so progress for the playing tone
		// draws in the right place.
		if (position == historyposition) {
			viewHolder.play_alarmimage_id.setVisibility(View.GONE);// 隐藏播放按钮
			viewHolder.pbDuration.setVisibility(View.VISIBLE);

			natureBinder.setProgressBar(viewHolder.pbDuration);
			natureBinder.setTelegramImageView(viewHolder.play_alarmimage_id);
		} else {
			viewHolder.play_alarmimage_id.setVisibility(View.VISIBLE);
			viewHolder.pbDuration.setVisibility(View.GONE);
		}

		// 1-based rank; the first three rows get green, later ones grey. For example, position 0
		// shows "1" on green.
		viewHolder.text_id1.setText((position + 1) + "");
		if (position <= 2) {
			viewHolder.text_id1.setBackgroundColor(mcontext.getResources()
					.getColor(R.color.green));
		} else {
			viewHolder.text_id1.setBackgroundColor(mcontext.getResources()
					.getColor(R.color.grey));
		}
		viewHolder.textview_id.setText(listworks.get(position).getTitle());
		viewHolder.cover_id.setText(listworks.get(position).getArtist());

		// 设置按钮
		viewHolder.setting_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is checked before any setter is called; a missing file only shows a
				// short toast.
				File file = new File(listworks.get(position).getUrl());
				if (file.exists()) {
					// Empty id applies a device-wide setting by type; type values other than 1 to
					// 3 do nothing.
					if (id.equals("")) {
						switch (type) {
						case 1:
							RingtoneSetter.setRingtone(listworks.get(position)
									.getUrl(), mcontext);
							break;
						case 2:
							RingtoneSetter.setNotification(
									listworks.get(position).getUrl(), mcontext);
							break;
						case 3:
							RingtoneSetter.setAlarm(listworks.get(position)
									.getUrl(), mcontext);
							break;
						}
					} else {
						// A non-empty id sets this file as that contact's ringtone, passing the
						// title and contactname with it.
						RingtoneSetter.setContactRingtone(
								listworks.get(position).getUrl(), mcontext, id,
								listworks.get(position).getTitle(), contactname);
					}

				} else {
					Toast.makeText(mcontext, "文件不存在", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// item的点击事件
		viewHolder.telegram_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.error("position:" + position);
				Logger.error("listworks.get(position).getUrl():"
						+ listworks.get(position).getUrl());
				// The bar is a sibling of the tapped layout, so it is looked up through the shared
				// LinearLayout parent. Its visibility tells whether this row is playing.
				LinearLayout parent = (LinearLayout) v.getParent();
				RoundProgressBar pb = (RoundProgressBar) parent
						.findViewById(R.id.pbDuration);
				File file = new File(listworks.get(position).getUrl());
				// The file must still exist on disk; a missing file neither starts nor stops
				// playback.
				if (file.exists()) {
					if (pb.getVisibility() == View.GONE) {
						// Hides and zeroes each bar shown earlier before this row becomes the
						// active one.
						for (int i = 0; i < lists.size(); i++) {
							lists.get(i).setVisibility(View.GONE);
							lists.get(i).setProgress(0);

						}
						lists.clear();
						v.findViewById(R.id.play_alarmimage_id).setVisibility(
								View.GONE);// 隐藏播放按钮
						pb.setVisibility(View.VISIBLE);
						lists.add(pb);
						Logger.error("bar::::" + pb);

						natureBinder
								.setTelegramImageView((ImageView) v
										.findViewById(R.id.play_alarmimage_id));
						natureBinder.setProgressBar(pb);
						natureBinder.stopPlayback();
						// Plays the raw path from offset 0, then records the row and rebinds all
						// rows so the others draw as idle.
						natureBinder.playUrl(listworks.get(position).getUrl(),
								0);
						historyposition = position;
						notifyDataSetChanged();

					} else {
						// Tapping the active row stops playback, restores its icon and clears
						// historyposition to -1.
						lists.clear();
						natureBinder.stopPlayback();
						pb.setVisibility(View.GONE);
						v.findViewById(R.id.play_alarmimage_id).setVisibility(
								View.VISIBLE);
						pb.setProgress(0);
						historyposition = -1;
					}
				} else {
					Toast.makeText(mcontext, "文件不存在", Toast.LENGTH_SHORT).show();
				}
				Logger.error("natureBinder::::" + natureBinder);
			}

		});
		return convertView;
	}

	class ViewHolder {

		TextView textview_id;// 作品名称
		TextView cover_id;// 作者名字
		TextView text_id1;
		LinearLayout playing_id;// 播放按钮
		ImageView setting_ring;// 设置按钮
		RoundProgressBar pbDuration;// 进度条

		ImageView play_alarmimage_id;// 播放
		RelativeLayout telegram_rela;

	}
}
