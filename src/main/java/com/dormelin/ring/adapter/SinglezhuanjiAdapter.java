/*
 * Binds a list of SingleZhuanjis entries to rows that expand inline to play an entry, set it as a
 * ringtone, collect it or share it. getView reuses each row's ViewHolder and shows a 1-based rank
 * and a subtitle built from artist and cover text. It then attaches click listeners that drive the
 * playback binder and post to the caller's Handler. One row at a time is kept expanded:
 * historyposition remembers its index, and lists holds the expanded panels so that a tap on
 * another header collapses them first. setNature must be called before a row at historyposition is
 * bound or any play control is tapped, because getView and the listeners call the binder directly.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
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
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.SingleZhuanjis;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;
import com.dormelin.ring.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SinglezhuanjiAdapter extends BaseAdapter{
	/**
	 * Playback binder supplied by setNature; getView and the play, stop and header listeners all
	 * call it.
	 */
	NatureService.NatureBinder natureBinder;
	
	Context mcontext;

	/**
	 * Progress bar of the row most recently expanded or collapsed by a header tap.
	 */
	RoundProgressBar roundprogressbar;
	
	ArrayList<SingleZhuanjis> listworks = new ArrayList<SingleZhuanjis>();
	Handler handler;

	/**
	 * Index of the expanded row, or -1 when none is; getView compares against it to restore the
	 * expanded look on a recycled view, and header taps set or reset it.
	 */
	int historyposition = -1;
	/**
	 * Expanded detail panels (rela_id views); a header tap hides each one and resets its row's
	 * progress bar, loading image and play icon before clearing the list.
	 */
	final ArrayList<View> lists = new ArrayList<View>();
	private static final int SHEZHI = 0;//设置为来电铃声

	private int currentMax;

	private int currentMusic;

	private int max;

	private int currentPosition;

	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private String[] array;
	public SinglezhuanjiAdapter(Context context,Handler handler) {
		mcontext = context;
		this.handler = handler;
		array = context.getResources().getStringArray(R.array.ring_array);
	}

	/**
	 * Replaces the backing list by reference and does not notify observers, so the caller must
	 * call notifyDataSetChanged for rows to refresh.
	 */
	public void setlist(ArrayList<SingleZhuanjis> list) {
		listworks = list;
	}

	/**
	 * Appends to whatever list is current; after setlist that is the caller's own list, which is
	 * therefore mutated as well.
	 */
	public void add(ArrayList<SingleZhuanjis> list) {
		listworks.addAll(list);
	}
	
	public void setNature(NatureService.NatureBinder natureBinder){
		this.natureBinder =natureBinder;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout rela_id;
		RelativeLayout telegram_rela;
		RoundProgressBar roundprogressbar;
		TextView text_id1, name, cover;
		LinearLayout setting_ring;//设置为铃声的Layout
		LinearLayout delete_rela;//收藏的layout
		LinearLayout share_id;//share分享的layout
		
		ImageView play_telegramimage_id;//根节点image
		ImageView play_loading;//动画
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
		// The position doubles as the id, so ids shift whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.singlezhuanji_xml_item, null);

			holder.text_id1 = (TextView) convertView.findViewById(R.id.text_id1);
			holder.name = (TextView) convertView.findViewById(R.id.textview_id);
			holder.cover = (TextView) convertView
					.findViewById(R.id.cover_id);
			holder.rela_id = (RelativeLayout) convertView.findViewById(R.id.rela_id);
			holder.telegram_rela = (RelativeLayout) convertView.findViewById(R.id.telegram_rela);
			holder.roundprogressbar = (RoundProgressBar) convertView
					.findViewById(R.id.collect_pbDuration);
			holder.setting_ring=(LinearLayout)convertView.findViewById(R.id.setting_ring);
			holder.delete_rela=(LinearLayout)convertView.findViewById(R.id.delete_rela);
			holder.share_id=(LinearLayout)convertView.findViewById(R.id.share_id);
			holder.play_telegramimage_id =(ImageView)convertView.findViewById(R.id.play_telegramimage_id);
			holder.play_loading=(ImageView)convertView.findViewById(R.id.play_loading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still show another item's expanded panel, so it is hidden first;
			// the branch below re-expands only the row at historyposition.
			holder.rela_id.setVisibility(View.GONE);
		}
		// Rank is 1-based: position 0 shows "1".
		holder.text_id1.setText(""+(position+1));
		if (position == historyposition) {
			
			// While audio plays, the new progress bar and play icon are handed to the binder, so
			// it updates this freshly bound view rather than the one that was recycled away.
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
			
			// Registers the panel so that a later tap on another header can collapse it.
			lists.add(holder.rela_id);
		} else {
			holder.play_telegramimage_id.setVisibility(View.GONE);
			holder.roundprogressbar.setVisibility(View.GONE);
			holder.text_id1.setVisibility(View.VISIBLE);
			holder.rela_id.setVisibility(View.GONE);
			holder.play_loading.clearAnimation();
			holder.play_loading.setVisibility(View.GONE);
		}
		// Positions 0, 1 and 2 get a green rank background; every later row gets grey.
		if (position <= 2) {
			holder.text_id1.setBackgroundColor(mcontext.getResources()
					.getColor(R.color.green));
		} else {
			holder.text_id1.setBackgroundColor(mcontext.getResources()
					.getColor(R.color.grey));
		}
		holder.name.setText(listworks.get(position).getZhuanji_name());
		 
		// Subtitle rule: both fields empty gives the placeholder, one non-empty gives that one,
		// and both give artist, "▪", cover, so artist "A" with cover "B" shows "A▪B". The four
		// branches cover every combination.
		if(listworks.get(position).getZhuanji_cover().equals("") && listworks.get(position).getArtist().equals("")){
		holder.cover.setText("未知");
		}else if(!listworks.get(position).getArtist().equals("") && listworks.get(position).getZhuanji_cover().equals("")){
		holder.cover.setText(listworks.get(position).getArtist());
		}else if(listworks.get(position).getArtist().equals("") && !listworks.get(position).getZhuanji_cover().equals("")){
		holder.cover.setText(listworks.get(position).getZhuanji_cover());
		}else if(!listworks.get(position).getZhuanji_cover().equals("") && !listworks.get(position).getArtist().equals("")){
		holder.cover.setText(listworks.get(position).getArtist()+"▪"+listworks.get(position)
				.getZhuanji_cover());
		}
		
		// Listeners are replaced on every bind, so each captures the position currently shown in
		// this row.
		holder.setting_ring.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Handler owner performs the ringtone work; this only posts what=SHEZHI with
				// the entry's url and name in the Bundle.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("url", listworks.get(position).getZhuanji_url());
				bundle.putString("name", listworks.get(position)
						.getZhuanji_name());
				message.setData(bundle);
				message.what = SHEZHI;
				handler.sendMessage(message);
			}
		});
		
		holder.delete_rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects only when no record with this id exists, which guards against
				// duplicates; otherwise it shows the already-collected toast.
				Collects mCollects = DbOperate.getInstance(mcontext).queryCollect(listworks.get(position).getZhuanji_Id());
				if(mCollects==null){
					Collects collects = new Collects();
					collects.setCollects_Id(listworks.get(position).getZhuanji_Id());
					collects.setCollects_name(listworks.get(position).getZhuanji_name());
					collects.setCollects_url(listworks.get(position).getZhuanji_url());
					// The same subtitle rule as the row text is applied, so the stored cover
					// matches what the row displays.
					if(listworks.get(position).getZhuanji_cover().equals("") && listworks.get(position).getArtist().equals("")){
						collects.setCollects_cover("未知");
						}else if(!listworks.get(position).getArtist().equals("") && listworks.get(position).getZhuanji_cover().equals("")){
						collects.setCollects_cover(listworks.get(position).getArtist());
						}else if(listworks.get(position).getArtist().equals("") && !listworks.get(position).getZhuanji_cover().equals("")){
						collects.setCollects_cover(listworks.get(position).getZhuanji_cover());
						}else if(!listworks.get(position).getZhuanji_cover().equals("") && !listworks.get(position).getArtist().equals("")){
						collects.setCollects_cover(listworks.get(position).getArtist()+"▪"+listworks.get(position).getZhuanji_cover());
						}
					// The update time is stored as epoch milliseconds in string form.
					collects.setUpdatetime(String.valueOf(System.currentTimeMillis()));
					long id = DbOperate.getInstance(mcontext).insertCollect(collects);
					// The success toast appears only when the insert returns a row id other than
					// -1.
					if(id!=-1){
					Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();	
					}
				}else{
					Toast.makeText(mcontext, "您已收藏，请勿重复收藏", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		holder.share_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the share dialog with the entry's name, id and url.
				ShareDialog shareDialog = new ShareDialog(mcontext, R.style.dialog);
				shareDialog.showDialog(listworks.get(position)
						.getZhuanji_name(),listworks.get(position)
						.getZhuanji_Id(),listworks.get(position)
						.getZhuanji_url());
				}
			});
		// Toggles playback from the progress bar. While playing, it reveals the play icon in the
		// same LinearLayout parent and stops. Otherwise it rebinds this bar to the binder and
		// starts this entry.
		holder.roundprogressbar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (natureBinder.isPlaying()) {
					LinearLayout tempLinearLayout = (LinearLayout) v.getParent();
					tempLinearLayout.findViewById(R.id.play_telegramimage_id).setVisibility(View.VISIBLE);
					
					natureBinder.stopPlayback();
				}else{
					natureBinder.setProgressBar((RoundProgressBar)v);
				
					natureBinder.playUrlWithInfo(listworks
							.get(position).getZhuanji_url(), 0, listworks.get(position)
							.getZhuanji_Id(), listworks.get(position)
							.getZhuanji_name());
				
				}
				
			}
		});
		// The play icon hides itself and shows a spinning loading image. It then gives the binder
		// the bar and the loading image before starting playback, so both are in place when the
		// binder updates them.
		holder.play_telegramimage_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				LinearLayout tempLinearLayout = (LinearLayout) v.getParent();
				ImageView loading =(ImageView) tempLinearLayout.findViewById(R.id.play_loading);
				RoundProgressBar bar =(RoundProgressBar) tempLinearLayout.findViewById(R.id.collect_pbDuration);
				
				natureBinder.setProgressBar(bar);
				
				loading.setVisibility(View.VISIBLE);
				Rotata(loading);
				
				natureBinder.setImageView(loading);
				
				natureBinder.playUrlWithInfo(listworks
						.get(position).getZhuanji_url(), 0, listworks.get(position)
						.getZhuanji_Id(), listworks.get(position)
						.getZhuanji_name());
			}
		});
		// A header tap expands its row and starts playback if the panel is hidden, or collapses
		// the row and stops playback if the panel is shown.
		holder.telegram_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Logger.error("position:" + position);
				// The loading image and panel are found through the header's LinearLayout parent,
				// while the progress bar, rank and play icon are found inside the header itself.
				LinearLayout tempLinearLayout = (LinearLayout) v.getParent();
				ImageView loading =(ImageView) tempLinearLayout.findViewById(R.id.play_loading);
				RelativeLayout view = (RelativeLayout) tempLinearLayout.findViewById(R.id.rela_id);
				
				if (view.getVisibility()==View.GONE) {
					// collapse every previously expanded row before expanding this one
					if(lists!=null && lists.size()!=0){
						for (int i = 0; i < lists.size(); i++) {
							lists.get(i).setVisibility(View.GONE);
			             
							RoundProgressBar mRoundProgressBar =(RoundProgressBar) ((LinearLayout) lists.get(i).getParent()).findViewById(R.id.collect_pbDuration);
							mRoundProgressBar.setProgress(0);
							((LinearLayout) lists.get(i).getParent()).findViewById(R.id.collect_pbDuration).setVisibility(View.GONE);
							((LinearLayout) lists.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
							
							((LinearLayout) lists.get(i).getParent()).findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
							((LinearLayout) lists.get(i).getParent()).findViewById(R.id.play_loading).clearAnimation();
							((LinearLayout) lists.get(i).getParent()).findViewById(R.id.play_loading).setVisibility(View.GONE);
						}
						// Cleared after the loop so that only the panel added below remains
						// registered.
						lists.clear();	
					}
					view.setVisibility(View.VISIBLE);
					lists.add(view);
					
					roundprogressbar = (RoundProgressBar)v.findViewById(R.id.collect_pbDuration);
					roundprogressbar.setVisibility(View.VISIBLE);
					
					v.findViewById(R.id.text_id1).setVisibility(View.GONE);
					
					v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					// The binder receives this row's views before playback starts, so progress and
					// state changes land on the expanded row.
					natureBinder.setProgressBar(roundprogressbar);
					
					// Stopping first ends the previous entry before the new url starts.
					natureBinder.stopPlayback();
					
					loading.setVisibility(View.VISIBLE);
					Rotata(loading);
					
					natureBinder.setTelegramImageView((ImageView)v.findViewById(R.id.play_telegramimage_id));
					
					natureBinder.setImageView(loading);
					
					natureBinder.playUrlWithInfo(listworks
							.get(position).getZhuanji_url(), 0, listworks.get(position)
							.getZhuanji_Id(), listworks.get(position)
							.getZhuanji_name());
					// Recorded so that getView re-expands this row when it scrolls back into view.
					historyposition = position;					
				}else{
					// Collapse path: stops playback and resets the bar to 0. It also clears the
					// spin animation and restores the rank number.
					lists.clear();
					natureBinder.stopPlayback();
					view.setVisibility(View.GONE);
					
					roundprogressbar = (RoundProgressBar)v.findViewById(R.id.collect_pbDuration);
					roundprogressbar.setProgress(0);
					roundprogressbar.setVisibility(View.GONE);
					
					loading.clearAnimation();
					loading.setVisibility(View.GONE);
					
					v.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
					v.findViewById(R.id.play_telegramimage_id).setVisibility(View.GONE);
					
					historyposition=-1;
				}  
				
				Logger.error("natureBinder::::"+String.valueOf(natureBinder));
			}
		});
		return convertView;
	}

	/**
	 * Loads the rotate animation on each call and starts it on the given view; the collapse paths
	 * stop it with clearAnimation.
	 */
	public void Rotata(ImageView tv) {
		Animation animation = AnimationUtils.loadAnimation(mcontext,
				R.anim.rotate_play_progress);
		tv.startAnimation(animation);
	}
	
	
}
