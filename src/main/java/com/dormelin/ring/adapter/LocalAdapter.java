/*
 * Binds a list of MusicInfo tracks to works_xml_item rows, numbering each row and letting the user
 * play, delete or assign a track as a ringtone. Playback runs through a NatureService.NatureBinder
 * supplied by setNature, which must be set before the expanded row is rebound or any playback
 * control is clicked, since those paths call it with no null check. At most one row is meant to be
 * expanded at a time: historyposition holds the expanded index (-1 for none), and lists holds the
 * expanded rela_id views so a tap on another row can collapse them first. Deleting removes the
 * media store record first and touches the file only if that succeeds.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.MusicLoader.MusicInfo;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalAdapter extends BaseAdapter {

	/**
	 * setlist stores the caller's list reference, so removals made on delete also change the
	 * caller's list.
	 */
	ArrayList<MusicInfo> listworks = new ArrayList<MusicInfo>();
	Context mcontext;
	/**
	 * Menu labels for the ringtone dialog, loaded once from R.array.ring_array; showdialog handles
	 * indices 0 to 3 of this array.
	 */
	private String[] array;
	private int currentMusic;
	private int currentMax;
	private int currentPosition;
	private int max;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	NatureService.NatureBinder natureBinder;

	public LocalAdapter(Context context) {
		this.mcontext = context;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
	}

	/**
	 * Does not notify the view; the rows refresh only once notifyDataSetChanged is called.
	 */
	public void setlist(ArrayList<MusicInfo> workList) {
		listworks = workList;
	}

	public void setNature(NatureService.NatureBinder mnatureBinder) {
		this.natureBinder = mnatureBinder;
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
	 * Expanded rela_id views; getView appends the expanded row's view on every rebind, so the same
	 * view can appear more than once until the telegram_rela handler hides every entry and clears
	 * the list.
	 */
	final ArrayList<View> lists = new ArrayList<View>();
	/**
	 * Index of the expanded row, or -1 when none is expanded; getView reads it to restore that
	 * state on recycled views.
	 */
	int historyposition = -1;
	/**
	 * Progress bar last handed to the binder by the telegram_rela handler.
	 */
	RoundProgressBar roundprogressbar;

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		ViewHolder holder;
		if (view == null) {

			holder = new ViewHolder();
			view = LayoutInflater.from(mcontext).inflate(R.layout.works_xml_item,
					null);
			holder.text_id1 = (TextView) view.findViewById(R.id.text_id1);
			holder.name = (TextView) view.findViewById(R.id.textview_id);
			holder.cover = (TextView) view.findViewById(R.id.cover_id);
			holder.rela_id = (RelativeLayout) view.findViewById(R.id.rela_id);
			holder.telegram_rela = (RelativeLayout) view
					.findViewById(R.id.telegram_rela);
			holder.roundprogressbar = (RoundProgressBar) view
					.findViewById(R.id.work_pbDuration);
			holder.setting_ring = (LinearLayout) view
					.findViewById(R.id.setting_ring);
			holder.delete_rela = ((LinearLayout) view
					.findViewById(R.id.delete_rela));
			holder.play_telegramimage_id = (ImageView) view
					.findViewById(R.id.play_telegramimage_id);
			view.setTag(holder);
			Logger.error("position:::" + position);

		} else {
			holder = (ViewHolder) view.getTag();

		}

		// Shows a 1-based rank, e.g. position 0 displays "1".
		holder.text_id1.setText((position + 1) + "");
		// Views are recycled, so the expanded state must be reapplied on each bind; while playing,
		// the binder is given this row's progress bar and play image so the service updates the
		// views currently on screen.
		if (position == historyposition) {
			if (natureBinder.isPlaying()) {
				holder.roundprogressbar.setVisibility(View.VISIBLE);
				natureBinder.setProgressBar(holder.roundprogressbar);

				natureBinder.setTelegramImageView(holder.play_telegramimage_id);
				holder.play_telegramimage_id.setVisibility(View.GONE);

			} else {
				holder.roundprogressbar.setVisibility(View.GONE);
				holder.play_telegramimage_id.setVisibility(View.VISIBLE);
			}

			holder.rela_id.setVisibility(View.VISIBLE);
			holder.text_id1.setVisibility(View.GONE);
			// Recorded so a later tap on another row can collapse this one.
			lists.add(holder.rela_id);
		} else {

			// Resets every control, because a recycled view may come from the previously expanded
			// row.
			holder.play_telegramimage_id.setVisibility(View.GONE);
			holder.roundprogressbar.setVisibility(View.GONE);
			holder.text_id1.setVisibility(View.VISIBLE);
			holder.rela_id.setVisibility(View.GONE);
		}
		// Positions 0, 1 and 2 get a green rank badge; all others grey.
		if (position <= 2) {

			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(
					R.color.green));
		} else {
			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(
					R.color.grey));
		}

		holder.name.setText(listworks.get(position).getTitle());
		holder.cover.setText(listworks.get(position).getArtist());

		/**
		 * 设为铃声
		 * */
		holder.setting_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Listeners are reattached on every bind, so each captures the position currently
				// shown by this recycled view.
				Logger.error("url:::::" + listworks.get(position).getUrl());
				showdialog(listworks.get(position).getUrl());
			}

		});
		/**
		 * 删除文件
		 * */
		holder.delete_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.error("listworks.get(position).getUrl()::"
						+ listworks.get(position).getUrl());
				// Finds the media store content URI for the path and deletes the records whose
				// DATA column equals the absolute path.
				File file = new File(listworks.get(position).getUrl());
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
						.getAbsolutePath());
				// 根据文件路径删除媒体库记录
				int deleted = mcontext.getContentResolver().delete(
						uri,
						MediaStore.Audio.Media.DATA + "=?",
						new String[] { file.getAbsolutePath() });

				// Only when at least one record was removed are the file, the list entry and the
				// expansion state cleared; if none was removed nothing happens and no message
				// appears.
				if (deleted > 0) {
					deleteFile(file);// 删除文件
					// Removes by the position captured at bind time; notifyDataSetChanged then
					// rebinds so later rows get their shifted positions.
					listworks.remove(position);
					historyposition = -1;

					notifyDataSetChanged();
					// Stops whatever is playing, not only this row's track.
					if (natureBinder.isPlaying())
						natureBinder.stopPlayback();
					Toast.makeText(mcontext, "删除成功", Toast.LENGTH_SHORT).show();
				}

			}
		});

		holder.roundprogressbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the progress bar toggles playback: while playing it stops and shows the
				// play image again; otherwise it rebinds the bar and starts this row's URL.
				if (natureBinder.isPlaying()) {
					// Relies on the progress bar's parent being a LinearLayout that also contains
					// play_telegramimage_id.
					LinearLayout parentView = (LinearLayout) v.getParent();
					View image = parentView
							.findViewById(R.id.play_telegramimage_id);
					image.setVisibility(View.VISIBLE);
					natureBinder.stopPlayback();

				} else {
					natureBinder.setProgressBar((RoundProgressBar) v);
					natureBinder.playUrl(listworks.get(position).getUrl(), 0);
				}

			}
		});
		holder.play_telegramimage_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The play image swaps itself for the sibling progress bar; both are registered
				// with the binder so the service can swap them back, then playback starts.
				v.setVisibility(View.GONE);
				LinearLayout parentView = (LinearLayout) v.getParent();
				final RoundProgressBar pRBar = (RoundProgressBar) parentView
						.findViewById(R.id.work_pbDuration);
				pRBar.setVisibility(View.VISIBLE);
				natureBinder.setProgressBar(pRBar);
				natureBinder.setTelegramImageView((ImageView) v);
				natureBinder.playUrl(listworks.get(position).getUrl(), 0);

			}
		});

		holder.telegram_rela.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Logger.error("position:" + position);
				// Tapping telegram_rela toggles expansion; rela_id is found through the parent,
				// while the progress bar, play image and rank are found inside telegram_rela
				// itself.
				LinearLayout parentView = (LinearLayout) v.getParent();
				RelativeLayout rela = (RelativeLayout) parentView
						.findViewById(R.id.rela_id);
				// Expanding: every previously expanded row is collapsed first, with progress reset
				// to 0, rank shown and play image hidden, before this row is expanded.
				if (rela.getVisibility() == View.GONE) {
					for (int i = 0; i < lists.size(); i++) {

						lists.get(i).setVisibility(View.GONE);
						((RoundProgressBar) (((LinearLayout) lists.get(i)
								.getParent()))
								.findViewById(R.id.work_pbDuration))
								.setProgress(0);
						((LinearLayout) lists.get(i).getParent())
								.findViewById(R.id.work_pbDuration)
								.setVisibility(View.GONE);

						((LinearLayout) lists.get(i).getParent())
								.findViewById(R.id.text_id1).setVisibility(
										View.VISIBLE);
						((LinearLayout) lists.get(i).getParent())
								.findViewById(R.id.play_telegramimage_id)
								.setVisibility(View.GONE);

					}
					lists.clear();

					rela.setVisibility(View.VISIBLE);
					lists.add(rela);

					// Playback starts only if the file exists; if not, a message is shown but the
					// row still stays expanded and historyposition is still set.
					File file = new File(listworks.get(position).getUrl());
					if (file.exists()) {
						roundprogressbar = (RoundProgressBar) v
								.findViewById(R.id.work_pbDuration);
						roundprogressbar.setVisibility(View.VISIBLE);
						v.findViewById(R.id.play_telegramimage_id)
								.setVisibility(View.GONE);
						natureBinder
								.setTelegramImageView((ImageView) v
										.findViewById(R.id.play_telegramimage_id));

						natureBinder.setProgressBar(roundprogressbar);
						v.findViewById(R.id.text_id1).setVisibility(View.GONE);
						// Ends the previous track before the new URL starts so only one track
						// plays.
						natureBinder.stopPlayback();
						natureBinder.playUrl(listworks.get(position).getUrl(),
								0);

					} else {
						Toast.makeText(mcontext, "文件不存在", Toast.LENGTH_SHORT)
								.show();
					}

					// Lets getView restore this row's expanded state when it scrolls back into
					// view.
					historyposition = position;
				} else {
					// Collapsing: stops playback, hides the controls, resets progress to 0 and
					// clears historyposition.
					lists.clear();

					natureBinder.stopPlayback();// 停止播放
					rela.setVisibility(View.GONE);

					roundprogressbar = (RoundProgressBar) v
							.findViewById(R.id.work_pbDuration);
					roundprogressbar.setProgress(0);
					roundprogressbar.setVisibility(View.GONE);
					v.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
					v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					historyposition = -1;

				}
				Logger.error("natureBinder::::"+String.valueOf(natureBinder));

			}
		});

		return view;
	}

	/** 递归删除文件或文件夹 */
	public void deleteFile(File f) {
		// Recursive delete: a directory's children are deleted first, so the directory is empty
		// when it is deleted itself; a missing path only shows a message.
		if (f.exists()) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File delFile[] = f.listFiles();
				int i = delFile.length;
				for (int j = 0; j < i; j++) {
					deleteFile(delFile[j]);
				}
			}
			f.delete();
		} else {
			Toast.makeText(mcontext, "文件不存在", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Shows a dialog listing the ring_array labels for the given file path.
	 */
	final void showdialog(final String url) {

		final CommonDialog dialog = new CommonDialog(mcontext, 1);
		dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, array),
				new AdapterView.OnItemClickListener() {

					public void onItemClick(final AdapterView<?> parent,
							View view, int positon, long id) {
						// 0 sets the ringtone, 1 the alarm, 2 the notification sound, and 3 opens
						// ContactsActivity with the path and type "1"; each dismisses the dialog,
						// and any other index leaves it open.
						switch (positon) {
						case 0:
							Logger.error("listworks.get(position).getUrl()+++"
									+ url);
							RingtoneSetter.setRingtone(url, mcontext);
							dialog.dismiss();

							break;

						case 1:
							RingtoneSetter.setAlarm(url, mcontext);
							dialog.dismiss();
							break;
						case 2:
							RingtoneSetter.setNotification(url, mcontext);
							dialog.dismiss();
							break;
						case 3:
							Intent intent = new Intent(mcontext,
									ContactsActivity.class);
							intent.putExtra("path", url);
							intent.putExtra("type", "1");
							mcontext.startActivity(intent);
							dialog.dismiss();
							break;

						}

					}
				});

		dialog.show();

	}

	/**
	 * Caches the row's child views once per inflated row so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView text_id1;
		TextView name;
		TextView cover;
		RelativeLayout rela_id;
		RelativeLayout telegram_rela;
		RoundProgressBar roundprogressbar;
		LinearLayout setting_ring;
		LinearLayout delete_rela;
		ImageView play_telegramimage_id;

	}
}
