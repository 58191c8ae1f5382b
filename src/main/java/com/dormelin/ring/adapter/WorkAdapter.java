/*
 * Shows saved works as numbered rows and lets one row at a time expand to play its file through
 * the NatureService binder. The expanded row is tracked in two ways: historyposition holds its
 * position and lists holds its panel views. getView reapplies that state on every bind because row
 * views are recycled, and the telegram_rela handler collapses the other rows before it expands
 * one. The binder passed to setNature is used by getView for the expanded row and by the delete
 * and play handlers, so it must be set before those run.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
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
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkAdapter extends BaseAdapter {

	ArrayList<Works> listworks = new ArrayList<Works>();
	Context mcontext;
	/**
	 * Holds the rela_id panels of rows shown expanded, so a later expand can collapse them.
	 * getView adds the panel on every bind of the expanded row, so entries can repeat; collapsing
	 * a repeated panel twice has the same effect.
	 */
	final ArrayList<View> lists = new ArrayList<View>();
	private int currentPosition;
	private int max;
	private int currentMax;
	private int currentMusic;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Position of the expanded row, or -1 when none. It is set on expand and cleared on collapse
	 * or delete.
	 */
	int historyposition = -1;
	/**
	 * Dialog labels from R.array.ring_array; showdialog maps taps on indexes 0 to 3 to actions.
	 */
	private String[] array;

	NatureService.NatureBinder natureBinder;
	RoundProgressBar roundprogressbar;

	public WorkAdapter(Context context) {
		super();
		this.mcontext = context;
		array = mcontext.getResources().getStringArray(R.array.ring_array);

	}

	/**
	 * Replaces the backing list without notifying, so rows change only on the next
	 * notifyDataSetChanged or layout pass.
	 */
	public void setlist(ArrayList<Works> listworks) {
		this.listworks = listworks;
	}

	public void setNature(NatureService.NatureBinder natureBinder) {
		this.natureBinder = natureBinder;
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
		// The id is the position itself, so ids shift when a row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The ViewHolder caches the lookups, so a recycled row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.works_xml_item, null);
			holder.text_id1 = (TextView) convertView.findViewById(R.id.text_id1);
			holder.name = (TextView) convertView.findViewById(R.id.textview_id);
			holder.cover = (TextView) convertView.findViewById(R.id.cover_id);
			holder.rela_id = (RelativeLayout) convertView
					.findViewById(R.id.rela_id);
			holder.telegram_rela = (RelativeLayout) convertView
					.findViewById(R.id.telegram_rela);
			holder.roundprogressbar = (RoundProgressBar) convertView
					.findViewById(R.id.work_pbDuration);
			holder.setting_ring = (LinearLayout) convertView
					.findViewById(R.id.setting_ring);
			holder.delete_rela = (LinearLayout) convertView
					.findViewById(R.id.delete_rela);
			holder.play_telegramimage_id = (ImageView) convertView
					.findViewById(R.id.play_telegramimage_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rank is one-based: position 0 shows "1".
		holder.text_id1.setText((position+1)+"");
		
		if (position == historyposition) // 要显示的就添加到list里面去
		{
			// The binder is given this row's bar and image so progress updates reach the view that
			// now shows this position after recycling.
			if (natureBinder.isPlaying()) {
				holder.roundprogressbar.setVisibility(View.VISIBLE);
				natureBinder.setProgressBar(holder.roundprogressbar);
				natureBinder.setTelegramImageView(holder.play_telegramimage_id);
				holder.play_telegramimage_id.setVisibility(View.GONE);
			} else {
				holder.roundprogressbar.setVisibility(View.VISIBLE);
				holder.play_telegramimage_id.setVisibility(View.GONE);
			}
			holder.rela_id.setVisibility(View.VISIBLE);
			holder.text_id1.setVisibility(View.GONE);
			// Re-registers the panel so a later expand of another row can still find and collapse
			// it.
			lists.add(holder.rela_id);

		} else {
			// Every field is reset here because a recycled view may carry another row's expanded
			// state.
			holder.roundprogressbar.setVisibility(View.GONE);
			holder.text_id1.setVisibility(View.VISIBLE);
			holder.rela_id.setVisibility(View.GONE);

		}
		
		// Positions 0, 1 and 2 get green, all others grey. Both branches are needed because
		// recycled views keep their old colour.
		if(position<=2){
			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
		}else {
			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.grey));
		}

		holder.name.setText(listworks.get(position).getWorks_name());
		holder.cover.setText(listworks.get(position).getWorks_cover());

		// Listeners are set on each bind so the captured position matches the row now shown.
		holder.setting_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.error("url:::::"
						+ listworks.get(position).getWorks_url());
				showdialog(listworks.get(position).getWorks_url());
			}
		});
		holder.delete_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The database record is deleted by id before the list entry is removed.
				// historyposition is cleared because later indexes shift: if row 3 is expanded and
				// row 1 is deleted, the old row 3 becomes row 2.
				DbOperate.getInstance(mcontext).deleteWorkById(
						listworks.get(position).getWorks_Id());
				listworks.remove(position);
				historyposition = -1;
				notifyDataSetChanged();
				if (natureBinder.isPlaying()) // 正在播放时停止播放
				{
					natureBinder.stopPlayback();
				}

				Toast.makeText(mcontext, "删除成功", Toast.LENGTH_SHORT).show();
			}
		});
		holder.roundprogressbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles playback. While playing, it stops and shows the play image; otherwise it
				// plays this row's file, passing 0.
				if (natureBinder.isPlaying()) {
					LinearLayout ll = (LinearLayout) v.getParent();
					ll.findViewById(R.id.play_telegramimage_id).setVisibility(
							View.VISIBLE);
					natureBinder.stopPlayback();
				} else {
					natureBinder.setProgressBar((RoundProgressBar) v);
					natureBinder.playUrl(listworks.get(position).getWorks_url(),
							0);
				}
			}
		});
		holder.play_telegramimage_id
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Swaps the play image for the bar and registers both with the binder
						// before playback starts.
						v.setVisibility(View.GONE);
						LinearLayout ll = (LinearLayout) v.getParent();
						RoundProgressBar roundprogress = (RoundProgressBar) ll
								.findViewById(R.id.work_pbDuration);
						roundprogress.setVisibility(View.VISIBLE);
						natureBinder.setProgressBar(roundprogress);
						natureBinder.setTelegramImageView((ImageView) v);
						natureBinder.playUrl(listworks.get(position)
								.getWorks_url(), 0);

					}
				});
		holder.telegram_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.error("position:" + position);
				// Relies on the layout placing telegram_rela and rela_id under the same
				// LinearLayout.
				LinearLayout ll = (LinearLayout) v.getParent();
				RelativeLayout rela_view = (RelativeLayout) ll
						.findViewById(R.id.rela_id);
				// The row is collapsed, so it expands. First, every tracked panel is hidden, its
				// bar is reset to 0 and its rank number is shown again.
				if (rela_view.getVisibility() == View.GONE) {
					// 收起其他已展开的条目
					for (int i = 0; i < lists.size(); i++) {
						lists.get(i).setVisibility(View.GONE);
						((RoundProgressBar) ((LinearLayout) lists.get(i)
								.getParent())
								.findViewById(R.id.work_pbDuration))
								.setProgress(0);
						((LinearLayout) lists.get(i).getParent())
								.findViewById(R.id.work_pbDuration)
								.setVisibility(View.GONE);
						((LinearLayout) lists.get(i).getParent())
						.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
					}
					lists.clear();
					rela_view.setVisibility(View.VISIBLE);
					lists.add(rela_view);
					// Plays only when the file exists. Otherwise a "file not found" toast appears,
					// but the row still expands and historyposition is still set.
					File file = new File(listworks.get(position).getWorks_url());
					if (file.exists()) {

						roundprogressbar = (RoundProgressBar) v
								.findViewById(R.id.work_pbDuration);
						roundprogressbar.setVisibility(View.VISIBLE);
						v.findViewById(R.id.play_telegramimage_id)
								.setVisibility(View.GONE);
						natureBinder.setProgressBar(roundprogressbar);
						
						v.findViewById(R.id.text_id1)
						.setVisibility(View.GONE);
						
						// The current track is stopped before the new one starts, so only one
						// plays.
						natureBinder.stopPlayback();
						natureBinder.setTelegramImageView((ImageView) v
								.findViewById(R.id.play_telegramimage_id));
						natureBinder.playUrl(listworks.get(position)
								.getWorks_url(), 0);

					} else {
						Toast.makeText(mcontext, "文件不存在", Toast.LENGTH_SHORT)
								.show();
					}
					historyposition = position;
				} else {
					// The row is already expanded: playback stops, the bar returns to 0 and the
					// row shows its number again.
					lists.clear();
					natureBinder.stopPlayback();
					rela_view.setVisibility(View.GONE);
					roundprogressbar = (RoundProgressBar) v
							.findViewById(R.id.work_pbDuration);
					roundprogressbar.setProgress(0);
					roundprogressbar.setVisibility(View.GONE);
					v.findViewById(R.id.text_id1)
					.setVisibility(View.VISIBLE);
					v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					historyposition = -1;

				}
				Logger.error("natureBinder::::" + natureBinder);

			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views; it is stored as the row view's tag.
	 */
	class ViewHolder {
		TextView text_id1;
		TextView name;
		TextView cover;
		RoundProgressBar roundprogressbar;
		ImageView play_telegramimage_id;
		LinearLayout setting_ring;
		LinearLayout delete_rela;
		RelativeLayout rela_id;
		RelativeLayout telegram_rela;
	}

	/**
	 * Opens a dialog over the given file path. Taps on 0 to 3 set it as ringtone, alarm or
	 * notification, or open contacts to assign it. Each of those closes the dialog; any other
	 * index leaves it open.
	 */
	final void showdialog(final String url) {
		final CommonDialog dialog = new CommonDialog(mcontext, 1);
		dialog.setAdapter("设为铃声", new ItemAdapter(mcontext, array),
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						switch (position) {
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
							// ContactsActivity receives the file path and the type "1".
							Intent intent = new Intent(mcontext,ContactsActivity.class);
							intent.putExtra("path", url);
							intent.putExtra("type", "1");
							mcontext.startActivity(intent);
							dialog.dismiss();
							break;

						default:
							break;
						}

					}
				});

		dialog.show();

	}

}
