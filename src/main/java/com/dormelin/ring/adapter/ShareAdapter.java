/*
 * Shows a list of SingleZhuanjis tracks, one numbered row each, with the track name and an
 * artist/cover subtitle; tapping a row opens a panel with play, set-ring, collect and share
 * actions. Only one panel stays open: historyposition holds its position and lists holds the open
 * panel views, so a tap first collapses the others. Playback goes through the NatureService
 * binder, which is handed the open row's progress bar and images. The set-ring action posts a
 * SHEZHI message to the caller's handler, and the setMy* helpers write a MediaStore row and make
 * it a system default. setNature must be called before any row is tapped, because the click
 * handlers call the binder directly.
 */
package com.dormelin.ring.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.CommonDialog;
import com.dormelin.ring.widget.RoundProgressBar;
import com.dormelin.ring.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareAdapter extends BaseAdapter{
	/**
	 * Backing list for every row; setlist swaps in the caller's list itself, and add appends to
	 * whichever list is current.
	 */
	ArrayList<SingleZhuanjis> listworks = new ArrayList<SingleZhuanjis>();
	NatureService.NatureBinder natureBinder;
	Context mcontext;
	/**
	 * Value of Message.what for set-ring requests sent to the handler given to the constructor.
	 */
	private static final int SHEZHI = 0;
	private int currentPosition, max, currentMax, currentMusic;
	final ArrayList<View> lists = new ArrayList<View>();//当前展开的播放面板
	private HashMap<Integer, View> lmap = new HashMap<Integer,View>();
	/**
	 * Progress bar of the row most recently tapped open or closed; it is reassigned in the
	 * row-header click handler.
	 */
	RoundProgressBar roundprogressbar;
	/**
	 * Labels for the set-ring dialog in showdialog, where index 0 means ringtone, 1 alarm, 2
	 * notification and 3 cancel.
	 */
	private String[] array;
	/**
	 * Position of the row whose panel is open, or -1 when none is; getView reads it to reopen the
	 * panel when that row is rebuilt.
	 */
	int historyposition = -1;
	Handler handler;
	/**
	 * The handler receives the SHEZHI messages from the set-ring button, so it decides what
	 * happens with the url and name.
	 */
	public ShareAdapter(Context context,Handler handler) {
		this.mcontext = context;
		this.handler = handler;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
	}

	/**
	 * Neither setlist nor add notifies the view, so the caller has to call notifyDataSetChanged to
	 * refresh the rows.
	 */
	public void setlist(ArrayList<SingleZhuanjis> list) {
		this.listworks = list;
	}
	
	public void add(ArrayList<SingleZhuanjis> list) {
		this.listworks.addAll(list);
	}
	

	public void setNature(NatureService.NatureBinder binder) {
		this.natureBinder = binder;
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
		// The position doubles as the id, so ids are not stable when the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
			R.layout.singlezhuanji_xml_item, null);
			holder.text_id1 = (TextView) convertView.findViewById(R.id.text_id1);
			holder.name = (TextView) convertView.findViewById(R.id.textview_id);
			holder.cover = (TextView) convertView.findViewById(R.id.cover_id);
			holder.rela_id = (RelativeLayout) convertView.findViewById(R.id.rela_id);
			holder.telegram_rela = (RelativeLayout) convertView.findViewById(R.id.telegram_rela);
			holder.roundprogressbar = (RoundProgressBar) convertView.findViewById(R.id.collect_pbDuration);
			holder.setting_ring = (LinearLayout) convertView.findViewById(R.id.setting_ring);
			holder.delete_rela = (LinearLayout) convertView.findViewById(R.id.delete_rela);
			holder.share_id = (LinearLayout) convertView.findViewById(R.id.share_id);
			holder.play_telegramimage_id = (ImageView) convertView.findViewById(R.id.play_telegramimage_id);
			holder.play_loading = (ImageView) convertView.findViewById(R.id.play_loading);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled view may carry a panel opened for another position, so it is hidden
			// first; the branch below reopens it only for historyposition.
			holder.rela_id.setVisibility(View.GONE);
		}
		holder.text_id1.setText(""+(position+1));//编号
		if (position == historyposition) {
			// Row views are recycled, so the open row re-hands its current progress bar and play
			// image to the binder, which keeps updating the views now on screen.
			if (natureBinder.isPlaying()) {
				holder.roundprogressbar.setVisibility(View.VISIBLE);
				natureBinder.setProgressBar(holder.roundprogressbar);
				holder.play_telegramimage_id.setVisibility(View.GONE);
				natureBinder.setTelegramImageView(holder.play_telegramimage_id);
			} else {
				holder.roundprogressbar.setVisibility(View.GONE);
				holder.play_telegramimage_id.setVisibility(View.VISIBLE);
			}
			holder.rela_id.setVisibility(View.VISIBLE);
			holder.text_id1.setVisibility(View.GONE);
			// Recorded so the next row tap can collapse this panel again.
			lists.add(holder.rela_id);
		} else {
			holder.play_telegramimage_id.setVisibility(View.GONE);
			holder.roundprogressbar.setVisibility(View.GONE);
			holder.text_id1.setVisibility(View.VISIBLE);
			holder.rela_id.setVisibility(View.GONE);
			holder.play_loading.clearAnimation();
			holder.play_loading.setVisibility(View.GONE);
		}
		//-----编号颜色设置
		if(position <= 2){
			// Only positions 0 to 2 get green, so numbers 1, 2 and 3 are green and number 4
			// (position 3) is grey.
			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
		}else{
			holder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.grey));
		}
		 
		holder.name.setText(listworks.get(position).getZhuanji_name());
		// Both empty gives "未知", only the artist gives the artist, only the cover gives the cover,
		// and both give "artist▪cover", for example artist "A" and cover "B" show "A▪B"; the four
		// cases cover every pairing of empty and non-empty.
		if (listworks.get(position).getZhuanji_cover().equals("")
				&& listworks.get(position).getArtist().equals("")) {
			holder.cover.setText("未知");
		} else if (!listworks.get(position).getArtist()
				.equals("")
				&& listworks.get(position).getZhuanji_cover()
						.equals("")) {
			holder.cover.setText(listworks.get(position)
					.getArtist());
		} else if (listworks.get(position).getArtist()
				.equals("")
				&& !listworks.get(position).getZhuanji_cover()
						.equals("")) {
			holder.cover
					.setText(listworks.get(position)
							.getZhuanji_cover());
		} else if (!listworks.get(position)
				.getZhuanji_cover().equals("")
				&& !listworks.get(position).getArtist()
						.equals("")) {
			holder.cover
					.setText(listworks.get(position)
							.getArtist()
							+ "▪"
							+ listworks.get(position)
									.getZhuanji_cover());
		}
		holder.setting_ring.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The url and name go in the bundle under the keys "url" and "name"; the handler
				// has to read those same keys.
				Message message = new Message();
				Bundle bundle = new Bundle(); 
				bundle.putString("url", listworks.get(position).getZhuanji_url());
				bundle.putString("name", listworks.get(position).getZhuanji_name());
				message.setData(bundle);
				message.what = SHEZHI;
				handler.sendMessage(message);
				
			}
		});
		
		holder.delete_rela.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null query result means this id is not collected yet; otherwise the duplicate
				// toast shows and nothing is written.
				if(DbOperate.getInstance(mcontext).queryCollect(listworks.get(position).getZhuanji_Id()) == null){
					Collects collects = new Collects();
					collects.setCollects_Id(listworks.get(position).getZhuanji_Id());
					collects.setCollects_name(listworks.get(position).getZhuanji_name());
					collects.setCollects_url(listworks.get(position).getZhuanji_url());
	    			// Same subtitle rules as the row text, so the stored cover matches what the
	    			// list displays.
	    			if(listworks.get(position).getZhuanji_cover().equals("") && listworks.get(position).getArtist().equals("")){
	    				collects.setCollects_cover("未知");
	    			}else if(!listworks.get(position).getArtist().equals("") && listworks.get(position).getZhuanji_cover().equals("")){
	    				collects.setCollects_cover(listworks.get(position).getArtist());
	    			}else if(listworks.get(position).getArtist().equals("") && !listworks.get(position).getZhuanji_cover().equals("") ){
	    				collects.setCollects_cover(listworks.get(position).getZhuanji_cover());
	    			}else if(!listworks.get(position).getZhuanji_cover().equals("") && !listworks.get(position).getArtist().equals("")){
	    				collects.setCollects_cover(listworks.get(position).getArtist() + "▪"
								+ listworks.get(position).getZhuanji_cover());
	    			}
	    			// The update time is stored as the current epoch milliseconds written as a
	    			// decimal string.
	    			collects.setUpdatetime(String.valueOf(System.currentTimeMillis()));
	    			long result = DbOperate.getInstance(mcontext).insertCollect(collects);
					// Only a result other than -1 shows the success toast; a -1 result shows no
					// message at all.
					if(result!= -1){
						Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
					}
	    		}else{
	    			Toast.makeText(mcontext, "您已收藏，请勿重复收藏", Toast.LENGTH_SHORT).show();
	    		}
				
			}
		});
		
		holder.share_id.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//分享模块代码 标题、id、url
				ShareDialog shareDialog = new ShareDialog(mcontext,R.style.dialog);
				// The dialog gets the track name, id and url in that order.
				shareDialog.showDialog(listworks.get(position).getZhuanji_name(), listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_url());
			}
		});
		
		holder.roundprogressbar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Tapping the progress bar toggles playback: while playing it shows the play
					// image again and stops; otherwise it binds this bar and plays the row's url.
					if(natureBinder.isPlaying()){
						((LinearLayout)v.getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.VISIBLE);
						natureBinder.stopPlayback();
					}else{
						natureBinder.setProgressBar((RoundProgressBar)v);
						natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_name());
					}
			}
	    });
		
		
		holder.play_telegramimage_id.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The play image hides itself, and the loading image in the same parent starts
				// spinning before the binder is given the bar and image and starts this row's url.
				v.setVisibility(View.GONE);
				ImageView imageView  = (ImageView) ((LinearLayout)v.getParent()).findViewById(R.id.play_loading);
				RoundProgressBar bar  = (RoundProgressBar) ((LinearLayout)v.getParent()).findViewById(R.id.collect_pbDuration);
				natureBinder.setProgressBar(bar);
				imageView.setVisibility(View.VISIBLE);
				Rotata(imageView);
				natureBinder.setImageView(imageView);
				natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_name());
				
			}
		});
		// Tapping the row header toggles its panel; the panel's visibility decides whether this is
		// an open or a close.
		holder.telegram_rela.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Logger.error("position:"+position);
				ImageView imageView  = (ImageView) ((LinearLayout)v.getParent()).findViewById(R.id.play_loading);
				RelativeLayout rela  = (RelativeLayout) ((LinearLayout)v.getParent()).findViewById(R.id.rela_id);
				
				// Opening: each panel in lists is collapsed and reset (progress 0, bar hidden,
				// number shown, play image and spinner hidden) so at most one panel stays open.
				if(rela.getVisibility() == View.GONE){
					for (int i = 0; i < lists.size(); i++) {
						lists.get(i).setVisibility(View.GONE);
						((RoundProgressBar)((LinearLayout)lists.get(i).getParent()).findViewById(R.id.collect_pbDuration)).setProgress(0);
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.collect_pbDuration).setVisibility(View.GONE);
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_loading).clearAnimation();
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_loading).setVisibility(View.GONE);
					}
					// After the reset, lists holds only this row's panel, which the next tap will
					// collapse.
					lists.clear();
					rela.setVisibility(View.VISIBLE);
					lists.add(rela);
					roundprogressbar  = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration);
					roundprogressbar.setVisibility(View.VISIBLE);
					v.findViewById(R.id.text_id1).setVisibility(View.GONE);
					v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					natureBinder.setProgressBar(roundprogressbar);
					natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id));
					// Any current track is stopped before the new url starts, so that two tracks
					// do not play at once.
					natureBinder.stopPlayback();
					imageView.setVisibility(View.VISIBLE);
					Rotata(imageView);
					natureBinder.setImageView(imageView);
					natureBinder.playUrlWithInfo(listworks.get(position).getZhuanji_url(), 0, listworks.get(position).getZhuanji_Id(), listworks.get(position).getZhuanji_name());
					// Stored so getView reopens this panel when the row is rebuilt by scrolling.
					historyposition = position;
				} else {
					// Closing: playback stops, this row goes back to showing its number, and
					// historyposition returns to -1 so getView no longer reopens it.
					lists.clear();
					natureBinder.stopPlayback();
					rela.setVisibility(View.GONE);
					roundprogressbar  = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration);
					roundprogressbar.setProgress(0);
					roundprogressbar.setVisibility(View.GONE);
					imageView.clearAnimation();
					imageView.setVisibility(View.GONE);
					v.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
					v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					historyposition = -1;
				}
				Logger.error("natureBinder::::"+String.valueOf(natureBinder));
				
			}
		});
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row; it is kept as the row's tag so reused rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView text_id1,name, cover;
		RelativeLayout rela_id,telegram_rela;
		RoundProgressBar roundprogressbar;
		LinearLayout setting_ring,delete_rela,share_id;
		ImageView play_telegramimage_id,play_loading;
	}
	
	/**
	 * Opens a four-item chooser; choices 0, 1 and 2 set the file as ringtone, alarm or
	 * notification and then dismiss, and choice 3 only dismisses.
	 */
	private void showdialog(final String ringaddress) {
		final CommonDialog dialog = new CommonDialog(mcontext, 1);
		dialog.setAdapter("设为铃声", new ItemAdapter(mcontext,array),new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int which, long id) {
						switch (which) {
						case 0:
							setMyRingtone(ringaddress);
							dialog.dismiss();
							break;
						case 1:
							setMyAlarm(ringaddress);
							dialog.dismiss();
							break;
						case 2:
							setMyNotification(ringaddress);
							dialog.dismiss();
							break;
						case 3:
							dialog.dismiss();
							break;
						}

					}
				});
		dialog.show();
	}
	
	/**
	 * Replaces the file's MediaStore row with a new one on every call, flagged only as a ringtone
	 * and titled with the file name. It then makes that row the default ringtone; if the insert
	 * gives no row, nothing is set and a failure toast shows. Writing system settings needs the
	 * matching permission.
	 */
	public void setMyRingtone(String path) {
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
				.getAbsolutePath());
		// A path that already has a media row fails the insert, so that row is deleted first.
		mcontext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
				new String[] { sdfile.getAbsolutePath() });
		Uri newUri = mcontext.getContentResolver().insert(uri, values);
		if (newUri == null) {
			Toast.makeText(mcontext, "设置来电铃声失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		RingtoneManager.setActualDefaultRingtoneUri(mcontext,
				RingtoneManager.TYPE_RINGTONE, newUri);
		Toast.makeText(mcontext, "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
		System.out.println("setMyRingtone()-----铃声");
	}

	/**
	 * Same steps as setMyRingtone, but the new row is flagged only as a notification sound and
	 * becomes the default notification; a null insert shows a failure toast and sets nothing.
	 */
	public void setMyNotification(String path) {
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
				.getAbsolutePath());
		// A path that already has a media row fails the insert, so that row is deleted first.
		mcontext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
				new String[] { sdfile.getAbsolutePath() });
		Uri newUri = mcontext.getContentResolver().insert(uri, values);
		if (newUri == null) {
			Toast.makeText(mcontext, "设置通知铃声失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		RingtoneManager.setActualDefaultRingtoneUri(mcontext,
				RingtoneManager.TYPE_NOTIFICATION, newUri);
		Toast.makeText(mcontext, "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
		System.out.println("setMyNOTIFICATION-----提示音");
	}

	/**
	 * Same steps as setMyRingtone, but the new row is flagged only as an alarm and becomes the
	 * default alarm; a null insert shows a failure toast and sets nothing.
	 */
	public void setMyAlarm(String path) {
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile
				.getAbsolutePath());
		// A path that already has a media row fails the insert, so that row is deleted first.
		mcontext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
				new String[] { sdfile.getAbsolutePath() });
		Uri newUri = mcontext.getContentResolver().insert(uri, values);
		if (newUri == null) {
			Toast.makeText(mcontext, "设置闹钟铃声失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		RingtoneManager.setActualDefaultRingtoneUri(mcontext,
				RingtoneManager.TYPE_ALARM, newUri);
		Toast.makeText(mcontext, "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
		System.out.println("setMyNOTIFICATION------闹铃音");
	}
	
	/**
	 * Loads the rotate animation resource on each call and starts it on the view; callers stop the
	 * spin with clearAnimation when the panel closes.
	 */
	public void Rotata(ImageView view){
		Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.rotate_play_progress);
		view.startAnimation(animation);
	}
	
}
