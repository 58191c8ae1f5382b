/*
 * Backs a list of saved ring entries (Collects) whose rows can open into a player panel, and
 * passes row actions to the playback service binder, the database, a share dialog and the owning
 * Handler. getView binds each row and attaches its click listeners. Tapping a row's header closes
 * the open panels tracked in lists, opens this one, hands its progress bar and play icon to the
 * binder and starts playback, recording the row in historyposition so later rebinds keep it open.
 * setNature must be called before any play, open or delete action, since those paths use
 * natureBinder without a null check.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingtoneSetter;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.ui.ContactsActivity;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.RoundProgressBar;
import com.dormelin.ring.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CollectsAdapter extends BaseAdapter {
	/**
	 * Loaded once from ring_array in the constructor and shown by showdialog, whose click
	 * positions 0 to 3 pick ringtone, alarm, notification and contact.
	 */
	private String[] array;
	ArrayList<Collects> listworks = new ArrayList<Collects>();
	Context mcontext;
	NatureService.NatureBinder natureBinder;
	RoundProgressBar roundprogressbar;
	/**
	 * Open rela_id panels. A header tap hides every entry and clears the list, and each rebind of
	 * the open row adds it again, so one panel may appear more than once; hiding it twice does no
	 * harm.
	 */
	final ArrayList<View> lists = new ArrayList<View>();
	private int currentMax;
	private int currentPosition;
	private int max;
	private int currentMusic;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Value of msg.what for the set-as-ring request sent to handler, with the entry's url and name
	 * in the Bundle.
	 */
	private static final int SHEZHI = 0;
	Handler handler;
	/**
	 * Position of the open row, or -1 when none is open. It is set when a row opens and reset when
	 * a row closes or any entry is deleted.
	 */
	int historyposition=-1;


	/**
	 * Only swaps the reference and does not call notifyDataSetChanged.
	 */
	public void setlist(ArrayList<Collects> listworks) {
		this.listworks = listworks;
	}

	public void setNature(NatureService.NatureBinder natureBinder) {
		this.natureBinder = natureBinder;
	}

	public CollectsAdapter(Context context, Handler handler) {
		mcontext = context;
		this.handler = handler;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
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
		// The id is the position, so ids shift down after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled: a holder is made once per inflated row and kept in its tag, so later
		// binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.collect_xml_item, null);
			holder.text_id1 = (TextView) convertView.findViewById(R.id.text_id1);
			holder.name=(TextView)convertView.findViewById(R.id.textview_id);
			holder.cover = (TextView) convertView.findViewById(R.id.cover_id);
			holder.rela_id = (RelativeLayout) convertView.findViewById(R.id.rela_id);
			holder.telegram_rela = (RelativeLayout) convertView.findViewById(R.id.telegram_rela);
			holder.roundprogressbar=(RoundProgressBar) convertView.findViewById(R.id.collect_pbDuration);
			holder.setting_ring = (LinearLayout) convertView.findViewById(R.id.setting_ring);
			holder.delete_rela = (LinearLayout) convertView.findViewById(R.id.delete_rela);
			holder.play_telegramimage_id = (ImageView) convertView.findViewById(R.id.play_telegramimage_id);
			holder.play_loading = (ImageView) convertView.findViewById(R.id.play_loading);
			holder.share_id = (LinearLayout) convertView.findViewById(R.id.share_id);
			convertView.setTag(holder);
			Logger.error("position:::" + position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rank is 1-based: position 0 shows "1".
		holder.text_id1.setText(position+1+"");
		// Rebinding the open row restores its panel. While playing, the binder is pointed at this
		// bind's bar and icon, so progress reaches whichever recycled view now shows the row.
		if(position==historyposition){
			if(natureBinder.isPlaying()){
				holder.roundprogressbar.setVisibility(View.VISIBLE);
				natureBinder.setProgressBar(holder.roundprogressbar);
				natureBinder.setTelegramImageView(holder.play_telegramimage_id);
				holder.play_telegramimage_id.setVisibility(View.GONE);
			}else{
				holder.roundprogressbar.setVisibility(View.VISIBLE);
				holder.play_telegramimage_id.setVisibility(View.GONE);
			}
			holder.rela_id.setVisibility(View.VISIBLE);
			holder.text_id1.setVisibility(View.GONE);	
			lists.add(holder.rela_id);
		}else{
			// A recycled view may still carry another row's open state or spinning loader, so
			// every closed row resets all of them.
			holder.play_telegramimage_id.setVisibility(View.GONE);
			holder.roundprogressbar.setVisibility(View.GONE);
			holder.text_id1.setVisibility(View.VISIBLE);
			holder.rela_id.setVisibility(View.GONE);
			holder.play_loading.clearAnimation();
			holder.play_loading.setVisibility(View.GONE);
		  }
		// Positions 0, 1 and 2, shown as ranks 1 to 3, get the green background and all others get
		// grey.
		if(position<=2){
			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
		}else{
			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.grey));
		}
		holder.name.setText(listworks.get(position).getCollects_name());
		holder.cover.setText(listworks.get(position).getCollects_cover());
		// Listeners are made again on every bind and capture the final position, so a recycled
		// view acts on the row it currently shows.
		holder.setting_ring.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				Bundle bd = new Bundle();
				bd.putString("url", listworks.get(position).getCollects_url());
				bd.putString("name", listworks.get(position).getCollects_name());
				msg.setData(bd);
				msg.what = SHEZHI;
				handler.sendMessage(msg);
			}
		});
		holder.delete_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database row goes by id first, then the list entry. historyposition is reset
				// before notifyDataSetChanged so the rebind closes every panel. Later entries
				// shift down: deleting position 2 of 5 makes the old position 3 bind at 2.
				DbOperate.getInstance(mcontext).deleteCollectById(listworks.get(position).getCollects_Id());
				listworks.remove(position);
				historyposition=-1;
				notifyDataSetChanged();
				if (natureBinder.isPlaying())
					natureBinder.stopPlayback();
				Toast.makeText(mcontext, "删除成功",Toast.LENGTH_SHORT).show();
			}
		});
		holder.share_id
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareDialog mgdialog = new ShareDialog(
						mcontext,R.style.dialog);
				mgdialog.showDialog(listworks.get(position).getCollects_name(),listworks.get(position).getCollects_Id(), listworks.get(position).getCollects_url());
			}
		});
		
		holder.roundprogressbar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts as a toggle. While playing it shows the play icon again and stops;
				// otherwise it gives this bar to the binder and plays from offset 0. The bar's
				// parent must be a LinearLayout holding play_telegramimage_id, or the cast fails.
				if(natureBinder.isPlaying()){
					((LinearLayout)v.getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.VISIBLE);
					natureBinder.stopPlayback();
				}else{
					natureBinder.setProgressBar((RoundProgressBar)v);
					natureBinder.playUrlWithInfo(listworks.get(position).getCollects_url(), 0,listworks.get(position).getCollects_Id(),listworks.get(position).getCollects_name());
				}
			}
		});
		holder.play_telegramimage_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon hides itself and the bar restarts at 0 before the binder gets the
				// loader, icon and bar, so playback updates go to this row.
				v.setVisibility(View.GONE);
				ImageView loading=(ImageView) ((LinearLayout)v.getParent()).findViewById(R.id.play_loading);
				RoundProgressBar collect_pbDuration=(RoundProgressBar)((LinearLayout)v.getParent()).findViewById(R.id.collect_pbDuration);
				collect_pbDuration.setProgress(0);
				natureBinder.setProgressBar(collect_pbDuration);
				// As in the other lists: the loader turns until the service shows the bar, and the
				// icon comes back when the ring ends.
				loading.setVisibility(View.VISIBLE);
				Rotata(loading);
				natureBinder.setImageView(loading);
				natureBinder.setTelegramImageView((ImageView) v);
				natureBinder.playUrlWithInfo(listworks.get(position).getCollects_url(), 0,listworks.get(position).getCollects_Id(),listworks.get(position).getCollects_name());
			}
		});
		holder.telegram_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error("position:" + position);
				
				RelativeLayout rela =(RelativeLayout)((LinearLayout)v.getParent()).findViewById(R.id.rela_id);
				RoundProgressBar collect_pbDuration;
				// A hidden panel means this row is closed, so this branch opens it; otherwise the
				// else branch closes it.
				if(rela.getVisibility()==View.GONE ){
					// collapse every previously expanded row
					for (int i = 0; i < lists.size(); i++) {
						lists.get(i).setVisibility(View.GONE);
						// The parent of each tracked panel is cast to LinearLayout to reach the
						// row's bar, rank and icon. Each bar is reset to 0 so a row opened later
						// does not show stale progress.
						collect_pbDuration=(RoundProgressBar)((LinearLayout) lists.get(i).getParent()).findViewById(R.id.collect_pbDuration);
						collect_pbDuration.setProgress(0);
						((LinearLayout) lists.get(i).getParent()).findViewById(R.id.collect_pbDuration).setVisibility(View.GONE);
						((LinearLayout) lists.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
						}
						lists.clear();
					rela.setVisibility(View.VISIBLE);
					lists.add(rela);
					roundprogressbar=(RoundProgressBar)v.findViewById(R.id.collect_pbDuration);
					roundprogressbar.setVisibility(View.VISIBLE);
				    v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					natureBinder.setTelegramImageView((ImageView)v.findViewById(R.id.play_telegramimage_id));
					natureBinder.setProgressBar(roundprogressbar);
					v.findViewById(R.id.text_id1).setVisibility(View.GONE);
					// Stopping first keeps a single ring playing before the new url starts at
					// offset 0.
					natureBinder.stopPlayback();
					natureBinder.playUrlWithInfo(listworks.get(position).getCollects_url(), 0,listworks.get(position).getCollects_Id(),listworks.get(position).getCollects_name());
					historyposition=position;
				}else{
					// Closing clears the tracked panels, stops playback, resets the bar to 0,
					// shows the rank again and marks no row as open.
					lists.clear();
					natureBinder.stopPlayback();
					rela.setVisibility(View.GONE);					
                    roundprogressbar=(RoundProgressBar)v.findViewById(R.id.collect_pbDuration);
                    roundprogressbar.setProgress(0);
					roundprogressbar.setVisibility(View.GONE);
					v.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
					v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					historyposition=-1;
				 } 
				Logger.error("natureBinder::::" + String.valueOf(natureBinder));
			}
		});
		return convertView;
	}

	/**
	 * Recurses depth first: each child of a directory is deleted before the directory itself,
	 * since only an empty directory can be removed. A path that does not exist only shows a toast.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		} else {
			Toast.makeText(mcontext, "文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the items of array through ItemAdapter. Positions 0, 1 and 2 pass url to
	 * RingtoneSetter as ringtone, alarm or notification. Position 3 opens ContactsActivity with
	 * the url as "path" and type "1". Every choice dismisses the dialog.
	 */
	private void showdialog(final String url) {
		final CommonDialog dialog = new CommonDialog(mcontext, 1);
		ItemAdapter adapter = new ItemAdapter(mcontext, array);
		dialog.setAdapter("设为铃声", adapter, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Logger.error("listworks.get(position).getUrl()+++" + url);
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
					Intent intent = new Intent(mcontext, ContactsActivity.class);
					intent.putExtra("path",url);
					intent.putExtra("type","1");
					mcontext.startActivity(intent);
					dialog.dismiss();
					
				}

			}

		});
		dialog.show();
	}

	/**
	 * Starts the rotate_play_progress animation on the loader. getView stops it with
	 * clearAnimation on rows that are not open.
	 */
	public void Rotata(ImageView imageView) {
		Animation rotate = AnimationUtils.loadAnimation(mcontext,
				R.anim.rotate_play_progress);
		imageView.startAnimation(rotate);
	}

	/**
	 * Holds the child views of one inflated collect_xml_item row, so rebinding skips the lookups.
	 */
	class ViewHolder {
		TextView text_id1;
		TextView cover;
		TextView name;
		RoundProgressBar roundprogressbar;
		RelativeLayout rela_id;
		LinearLayout setting_ring;
		LinearLayout delete_rela;
		RelativeLayout telegram_rela;
		ImageView play_telegramimage_id;
		ImageView play_loading;
		LinearLayout share_id;
	}
}
