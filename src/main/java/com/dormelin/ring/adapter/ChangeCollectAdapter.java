/*
 * Binds collected ringtones into rows that show a rank, name and author, a play toggle with a
 * round progress bar, and a settings button. Tapping a row drives playback through the
 * NatureService binder. The adapter keeps the playing row in historyposition and the bars it has
 * shown in lists, so a later tap can reset them. The settings button sets nothing itself: it posts
 * a Message with the tone's url, name and a type tag to the Handler given at construction. setlist
 * and setNature must be called before any row is tapped.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;

import java.util.ArrayList;

public class ChangeCollectAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Row data; setlist replaces this reference rather than copying the list.
	 */
	ArrayList<Collects> listworks = new ArrayList<Collects>();
	private String[] array;
	private RoundProgressBar roundprogressbar;
	/**
	 * type chooses the tag the settings button sends: 1, 2 or 3, and other values send nothing. A
	 * non-empty id overrides it with the "vip" tag. id must be non-null before a settings click,
	 * because the listener calls id.equals.
	 */
	int type;
	String id;
	/**
	 * Progress bars currently shown for a playing row. A tap on a different row hides each one,
	 * zeroes it and shows its sibling play icon, then clears the list.
	 */
	final ArrayList<RoundProgressBar> lists = new ArrayList<RoundProgressBar>();

	/**
	 * Position of the row whose tone is playing, or -1 when none is; getView uses it to restore
	 * the playing look on a recycled row.
	 */
	int historyposition = -1;
	NatureService.NatureBinder natureBinder;
	Handler mhandler;
	Uri mImageUri = null;

	public ChangeCollectAdapter(Context context, Handler handler) {
		mcontext = context;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
		mhandler = handler;
	}

	public void setlist(ArrayList<Collects> listworkss, int types, String ids) {
		listworks = listworkss;
		type = types;
		id = ids;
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

	/**
	 * what code carried by every settings Message this adapter sends; the handler tells the
	 * request kind by the "type" string instead.
	 */
	final static private int CESHI = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row and its cached child views when one is given, so every visibility
		// below must be set in both branches or stale state from another position would show.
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
		// For the playing row, the binder is re-pointed at this row's bar and icon so progress
		// keeps drawing on whichever view now holds that position after scrolling.
		if (position == historyposition) {
			viewHolder.play_alarmimage_id.setVisibility(View.GONE);// 隐藏播放按钮
			viewHolder.pbDuration.setVisibility(View.VISIBLE);

			natureBinder.setProgressBar(viewHolder.pbDuration);
			natureBinder.setTelegramImageView(viewHolder.play_alarmimage_id);

			// Tracked here so a tap on another row can reset this bar too.
			lists.add(viewHolder.pbDuration);
		} else {
			viewHolder.play_alarmimage_id.setVisibility(View.VISIBLE);
			viewHolder.pbDuration.setVisibility(View.GONE);
		}
		// Shows a 1-based rank; positions 0 to 2 get green, the rest grey. For example, position 2
		// shows "3" on green and position 3 shows "4" on grey.
		viewHolder.text_id1.setText((position + 1) + "");
		if (position <= 2) {
			viewHolder.text_id1.setBackgroundColor(mcontext.getResources()
					.getColor(R.color.green));
		} else {
			viewHolder.text_id1.setBackgroundColor(mcontext.getResources()
					.getColor(R.color.grey));
		}
		viewHolder.textview_id.setText(listworks.get(position)
				.getCollects_name());
		viewHolder.cover_id.setText(listworks.get(position)
				.getCollects_cover());
		// 设置按钮
		viewHolder.setting_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty id means a general setting keyed by type: 1 sends "laidian", 2 "duanxin",
				// 3 "naoling". Each message carries the tone's url and name in a Bundle.
				if (id.equals("")) {
					switch (type) {
					case 1:// 来电
						Message messge = new Message();
						Bundle bund = new Bundle();
						bund.putString("url", listworks.get(position)
								.getCollects_url());
						bund.putString("type", "laidian");
						bund.putString("name", listworks.get(position)
								.getCollects_name());
						messge.setData(bund);
						messge.what = CESHI;
						mhandler.sendMessage(messge);

						break;
					case 2:// 短信
						messge = new Message();
						bund = new Bundle();
						bund.putString("type", "duanxin");
						bund.putString("url", listworks.get(position)
								.getCollects_url());
						bund.putString("name", listworks.get(position)
								.getCollects_name());
						messge.setData(bund);
						messge.what = CESHI;
						mhandler.sendMessage(messge);

						break;
					case 3:// 闹铃
						messge = new Message();
						bund = new Bundle();
						bund.putString("type", "naoling");
						bund.putString("url", listworks.get(position)
								.getCollects_url());
						bund.putString("name", listworks.get(position)
								.getCollects_name());
						messge.setData(bund);
						messge.what = CESHI;
						mhandler.sendMessage(messge);

						break;
					default:
						break;
					}
				} else {
					// A non-empty id always sends the "vip" tag, whatever type holds.
					Message messge = new Message();
					Bundle bund = new Bundle();
					bund.putString("type", "vip");
					bund.putString("url", listworks.get(position)
							.getCollects_url());
					bund.putString("name", listworks.get(position)
							.getCollects_name());
					messge.setData(bund);
					messge.what = CESHI;
					mhandler.sendMessage(messge);

				}

			}
		});
		// item的点击事件
		viewHolder.telegram_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.error("position:" + position);
				// The tapped layout and the progress bar are siblings under a LinearLayout, so the
				// bar is found through the parent. A hidden bar means this row is not playing.
				LinearLayout parent = (LinearLayout) v.getParent();
				RoundProgressBar pb = (RoundProgressBar) parent
						.findViewById(R.id.pbDuration);
				if (pb.getVisibility() == View.GONE) {
					// Before starting a new tone, every bar shown earlier is hidden, zeroed and
					// given back its play icon, so at most one row looks active.
					for (int i = 0; i < lists.size(); i++) {
						lists.get(i).setVisibility(View.GONE);
						lists.get(i).setProgress(0);
						LinearLayout barParent = (LinearLayout) lists.get(i)
								.getParent();
						barParent.findViewById(R.id.play_alarmimage_id)
								.setVisibility(View.VISIBLE);
					}
					lists.clear();
					v.findViewById(R.id.play_alarmimage_id).setVisibility(
							View.GONE);// 隐藏播放按钮
					lists.add(pb);
					Logger.error("bar::::" + pb);
					natureBinder.stopPlayback();
					pb.setVisibility(View.VISIBLE);

					natureBinder.setProgressBar(pb);
					natureBinder.setTelegramImageView((ImageView) v
							.findViewById(R.id.play_alarmimage_id));
					// Plays the trimmed url from offset 0, passing the collect id and name along
					// with it.
					natureBinder.playUrlWithInfo(listworks.get(position)
							.getCollects_url().trim(), 0,
							listworks.get(position).getCollects_Id(),
							listworks.get(position).getCollects_name());
					historyposition = position;
					// Rebinds all visible rows, so getView redraws them against the new
					// historyposition.
					notifyDataSetChanged();

				} else {
					// A second tap on the playing row stops playback, restores the play icon,
					// zeroes the bar and marks that no row is playing.
					lists.clear();
					natureBinder.stopPlayback();
					pb.setVisibility(View.GONE);
					v.findViewById(R.id.play_alarmimage_id).setVisibility(
							View.VISIBLE);
					pb.setProgress(0);
					historyposition = -1;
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
		ImageView play_loading; // loading

		ImageView play_alarmimage_id;// 播放
		RelativeLayout telegram_rela;

	}

	/**
	 * Loads a fresh rotate_play_progress animation on each call and starts it on the given image.
	 */
	public void Rotata(ImageView image) {
		Animation mAnimation = AnimationUtils.loadAnimation(mcontext,
				R.anim.rotate_play_progress);

		image.startAnimation(mAnimation);
	}
}
