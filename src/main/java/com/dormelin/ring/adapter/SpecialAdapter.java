/*
 * Binds a list of albums to rows, each showing a cover, a title and three ring slots, and handles
 * every tap on a row: preview playback through the injected NatureService binder, saving to the
 * collect table through DbOperate, sharing, a set-ring request posted to the caller's Handler, and
 * opening the album screen. getView inflates or recycles a row, restores or collapses the slot
 * panels from the shared history fields, fills in text and image, then attaches fresh listeners
 * that read the album list by position when clicked. Only one ring slot across the list is
 * expanded at a time; historyposition and item_history name that slot and list_rela holds its
 * panel view so another row can collapse it. setNature has to be called before any row is redrawn
 * while a slot is open, and before any play or slot tap, because those paths dereference
 * natureBinder directly.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dormelin.ring.R;
import com.dormelin.ring.entity.Collects;
import com.dormelin.ring.entity.Ring;
import com.dormelin.ring.entity.ZhuanJi;
import com.dormelin.ring.provider.DbOperate;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.ui.SingleZhuanji;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;
import com.dormelin.ring.widget.ShareDialog;

import java.util.ArrayList;

/**
 * Each album must carry at least three rings, because every row reads ring indices 0, 1 and 2 of
 * getList() unconditionally, both when binding text and inside every click listener.
 */
public class SpecialAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 until setlist or add supplies albums; listeners look items up
	 * here at click time, so they see whatever list is current then.
	 */
	ArrayList<ZhuanJi>lists=new ArrayList<ZhuanJi>();
	Context mcontext;
	Handler handler;
	/**
	 * Sent as Message.what on set-ring taps; the value 0 is what the owner's Handler must match to
	 * recognise the request.
	 */
	private static final int SHEZHI = 0;
	/**
	 * Built once and reused for every cover: images are cached in memory and on disk,
	 * banner_default shows while loading and for an empty URI, and a corner radius of 0 leaves the
	 * bitmap square.
	 */
	private DisplayImageOptions options;

	/**
	 * The Context inflates rows, shows toasts and dialogs and starts the album activity; the
	 * Handler receives the set-ring messages built in the setting_ring listeners.
	 */
	public SpecialAdapter(Context mcontext, Handler handler) {
		super();
		this.mcontext = mcontext;
		this.handler = handler;
		options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageOnLoading(R.drawable.banner_default)
		.showImageForEmptyUri(R.drawable.banner_default)
		.showStubImage(R.drawable.banner_default).
		displayer(new RoundedBitmapDisplayer(0)).build();
	}

	/**
	 * Replaces the backing list by reference rather than copying it, so later add calls append to
	 * the caller's own list; neither method notifies the view, so the owner must call
	 * notifyDataSetChanged after changing data.
	 */
	public void setlist(ArrayList<ZhuanJi>lists){
		this.lists=lists;
	}

	/**
	 * Appends to whichever list is current, which is how further pages can be added below the rows
	 * already loaded.
	 */
	public void add(ArrayList<ZhuanJi>infos){
		lists.addAll(infos);
	}

	/**
	 * Supplies the playback binder; every play, stop, progress and spinner hand-off in getView and
	 * its listeners goes through this reference.
	 */
	public void setNature(NatureService.NatureBinder natureBinder) {
		this.natureBinder = natureBinder;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when albums are inserted ahead of a row.
		return position;
	}
	/**
	 * Row index of the expanded slot, or -1 when none is open; getView compares each position
	 * against it to decide whether to redraw the open panel.
	 */
	int historyposition=-1;
	/**
	 * Which of the three slots in historyposition is open, 1 to 3, mapping to ring index 0 to 2;
	 * -1 when none. Example: opening the second slot of row 5 stores 5 and 2, and getView(5) then
	 * restores rela_id2.
	 */
	int item_history=-1;
	private DbOperate dbOperate;
	/**
	 * Shared across all listeners and reassigned on each slot tap, so it refers to the progress
	 * bar of the most recently tapped slot.
	 */
	RoundProgressBar roundprogressbar;
	final ArrayList<RelativeLayout> list = new ArrayList<RelativeLayout>();
	/**
	 * Holds the rela_id panel that is currently expanded. Every telegram_rela click clears it, and
	 * the expand branch puts back exactly one panel (as does getView when it redraws the open slot
	 * in a recycled view), so it never holds more than one. The panel
	 * can belong to a different row than the one tapped, which is how opening a slot collapses the
	 * one open elsewhere.
	 */
	final ArrayList<View> list_rela=new ArrayList<View>();
	/**
	 * Null until setNature is called.
	 */
	NatureService.NatureBinder natureBinder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use of a row view: inflate the layout and cache its children in a ViewHolder so
		// later recycles skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.specail_item_xml, null);
			holder.image_cover = (ImageView) convertView.findViewById(R.id.image_cover);
			holder.rela_more = (RelativeLayout) convertView.findViewById(R.id.rela_more);
			holder.telegram_rela1 = (RelativeLayout) convertView.findViewById(R.id.telegram_rela1);
			holder.telegram_rela2 = (RelativeLayout) convertView.findViewById(R.id.telegram_rela2);
			holder.telegram_rela3 = (RelativeLayout) convertView.findViewById(R.id.telegram_rela3);
			holder.rela_id1 = (RelativeLayout) convertView.findViewById(R.id.rela_id1);
			holder.rela_id2 = (RelativeLayout) convertView.findViewById(R.id.rela_id2);
			holder.rela_id3 = (RelativeLayout) convertView.findViewById(R.id.rela_id3);
			holder.text_id1 = (TextView) convertView.findViewById(R.id.text_id1);
			holder.text_id2 = (TextView) convertView.findViewById(R.id.text_id2);
			holder.text_id3 = (TextView) convertView.findViewById(R.id.text_id3);
			holder.textview_name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.laidian_textview = (TextView) convertView.findViewById(R.id.laidian_textview);
			holder.naoling_textview = (TextView) convertView.findViewById(R.id.naoling_textview);
			holder.duanxin_textview = (TextView) convertView.findViewById(R.id.duanxin_textview);
			holder.framlayout_id = (FrameLayout) convertView.findViewById(R.id.framlayout_id);
			holder.setting_ring1 = (LinearLayout) convertView.findViewById(R.id.setting_ring1);
			holder.setting_ring2 = (LinearLayout) convertView.findViewById(R.id.setting_ring2);
			holder.setting_ring3 = (LinearLayout) convertView.findViewById(R.id.setting_ring3);
			holder.shoucang_rela1 = (LinearLayout) convertView.findViewById(R.id.shoucang_rela1);
			holder.shoucang_rela2 = (LinearLayout) convertView.findViewById(R.id.shoucang_rela2);
			holder.shoucang_rela3 = (LinearLayout) convertView.findViewById(R.id.shoucang_rela3);
			holder.play_telegramimage_id1 = (ImageView) convertView.findViewById(R.id.play_telegramimage_id1);
			holder.play_telegramimage_id2 = (ImageView) convertView.findViewById(R.id.play_telegramimage_id2);
			holder.play_telegramimage_id3 = (ImageView) convertView.findViewById(R.id.play_telegramimage_id3);

			holder.collect_pbDuration1 = (RoundProgressBar) convertView
					.findViewById(R.id.collect_pbDuration1);
			holder.collect_pbDuration2 = (RoundProgressBar) convertView
					.findViewById(R.id.collect_pbDuration2);
			holder.collect_pbDuration3 = (RoundProgressBar) convertView
					.findViewById(R.id.collect_pbDuration3);

			holder.share_id1 = (LinearLayout) convertView.findViewById(R.id.share_id1);
			holder.share_id2 = (LinearLayout) convertView.findViewById(R.id.share_id2);
			holder.share_id3 = (LinearLayout) convertView.findViewById(R.id.share_id3);
			// The holder rides on the view's tag; the else branch below relies on this to get it
			// back from a recycled view.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may now be showing the row whose slot was left open, so its panel,
		// progress bar and play button have to be rebuilt from the history fields rather than left
		// as the previous row had them.
		if (position==historyposition) {
			Logger.e("historyposition==="+historyposition);
			// The open panel is now this view's, so the next open elsewhere collapses it here.
			list_rela.clear();
			if (item_history==1) {
				// When audio is still going, the binder is re-pointed at this view's progress bar
				// and play button so progress keeps drawing on screen after scrolling; otherwise
				// the play button is shown so the user can restart.
				if (natureBinder.isPlaying()) {
					holder.collect_pbDuration1.setVisibility(View.VISIBLE);
					natureBinder.setProgressBar(holder.collect_pbDuration1);
					natureBinder.setTelegramImageView(holder.play_telegramimage_id1);
					holder.play_telegramimage_id1.setVisibility(View.GONE);
				}else {
					holder.collect_pbDuration1.setVisibility(View.GONE);
					holder.play_telegramimage_id1.setVisibility(View.VISIBLE);
				}
				holder.rela_id1.setVisibility(View.VISIBLE);
				holder.text_id1.setVisibility(View.GONE);
				list_rela.add(holder.rela_id1);
			}else if (item_history==2) {
				if (natureBinder.isPlaying()) {
					holder.collect_pbDuration2.setVisibility(View.VISIBLE);
					natureBinder.setProgressBar(holder.collect_pbDuration2);
					natureBinder.setTelegramImageView(holder.play_telegramimage_id2);
					holder.play_telegramimage_id2.setVisibility(View.GONE);
				}else {
					holder.collect_pbDuration2.setVisibility(View.GONE);
					holder.play_telegramimage_id2.setVisibility(View.VISIBLE);
				}
				holder.rela_id2.setVisibility(View.VISIBLE);
				holder.text_id2.setVisibility(View.GONE);
				list_rela.add(holder.rela_id2);
			}else if (item_history==3) {
				if (natureBinder.isPlaying()) {
					holder.collect_pbDuration3.setVisibility(View.VISIBLE);
					natureBinder.setProgressBar(holder.collect_pbDuration3);
					natureBinder.setTelegramImageView(holder.play_telegramimage_id3);
					holder.play_telegramimage_id3.setVisibility(View.GONE);
				}else {
					holder.collect_pbDuration3.setVisibility(View.GONE);
					holder.play_telegramimage_id3.setVisibility(View.VISIBLE);
				}
				holder.rela_id3.setVisibility(View.VISIBLE);
				holder.text_id3.setVisibility(View.GONE);
				list_rela.add(holder.rela_id3);
			}
		} else {
			// Any other row is drawn fully collapsed: all three panels, play buttons and progress
			// bars hidden and the three title texts shown, clearing whatever a recycled view had
			// open.
			holder.play_telegramimage_id1.setVisibility(View.GONE);
			holder.collect_pbDuration1.setVisibility(View.GONE);
			holder.play_telegramimage_id2.setVisibility(View.GONE);
			holder.collect_pbDuration2.setVisibility(View.GONE);
			holder.play_telegramimage_id3.setVisibility(View.GONE);
			holder.collect_pbDuration3.setVisibility(View.GONE);
			holder.text_id1.setVisibility(View.VISIBLE);
			holder.text_id2.setVisibility(View.VISIBLE);
			holder.text_id3.setVisibility(View.VISIBLE);
			holder.rela_id1.setVisibility(View.GONE);
			holder.rela_id2.setVisibility(View.GONE);
			holder.rela_id3.setVisibility(View.GONE);
		}
		// The cover URL comes from the album; the options above decide placeholder and caching.
		ImageLoader.getInstance().displayImage(lists.get(position).getImageUrl(), holder.image_cover, options);
		holder.textview_name.setText(lists.get(position).getAlbumName());
		// The three labels show ring names 0, 1 and 2 in order, matching slots 1 to 3 and the
		// index each slot's listeners use.
		holder.laidian_textview.setText(lists.get(position).getList().get(0).getRingName());
		holder.naoling_textview.setText(lists.get(position).getList().get(1).getRingName());
		holder.duanxin_textview.setText(lists.get(position).getList().get(2).getRingName());
		holder.share_id1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a share dialog for ring 0 with its name, id and URL; slots 2 and 3 do the
				// same for rings 1 and 2.
				new ShareDialog(mcontext, R.style.dialog).showDialog(lists.get(position).getList().get(0).getRingName(), lists.get(position).getList().get(0).getId(), lists.get(position).getList().get(0).getUrl());;
			}
		});
		holder.share_id2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareDialog(mcontext, R.style.dialog).showDialog(lists.get(position).getList().get(1).getRingName(), lists.get(position).getList().get(1).getId(), lists.get(position).getList().get(1).getUrl());;
			}
		});
		holder.share_id3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareDialog(mcontext, R.style.dialog).showDialog(lists.get(position).getList().get(2).getRingName(), lists.get(position).getList().get(2).getId(), lists.get(position).getList().get(2).getUrl());;
			}
		});
		holder.shoucang_rela1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks the ring up by id first so a ring is saved at most once; a non-null result
				// means it is already in the collect table.
				Collects col = DbOperate.getInstance(mcontext).queryCollect(lists.get(position).getList().get(0).getId());
				if (col == null) {
					// Builds the record from the ring's id, name and URL, stamping it with the
					// current time in milliseconds as a string.
					Collects collects = new Collects();
					collects
					.setCollects_Id(lists.get(position).getList().get(0).getId());
					collects.setCollects_name(lists.get(position).getList().get(0).getRingName());
					collects.setCollects_url(lists.get(position).getList().get(0).getUrl());
					collects.setUpdatetime(String
							.valueOf(System.currentTimeMillis()));
					// The success toast is shown only when insertCollect does not return -1; on -1
					// the tap ends silently.
					long result = DbOperate.getInstance(mcontext).insertCollect(collects);
					if (result != -1)
						Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					// Already saved: nothing is written and a toast tells the user it is a
					// duplicate.
					Toast.makeText(mcontext, "您已收藏，请勿重复收藏",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		holder.shoucang_rela2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same save-once flow as slot 1, for ring index 1.
				Collects col = DbOperate.getInstance(mcontext).queryCollect(lists.get(position).getList().get(1).getId());
				if (col == null) {
					Collects collects = new Collects();
					collects
					.setCollects_Id(lists.get(position).getList().get(1).getId());
					collects.setCollects_name(lists.get(position).getList().get(1).getRingName());
					collects.setCollects_url(lists.get(position).getList().get(1).getUrl());
					collects.setUpdatetime(String
							.valueOf(System.currentTimeMillis()));
					long result = DbOperate.getInstance(mcontext).insertCollect(collects);
					if (result != -1)
						Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mcontext, "您已收藏，请勿重复收藏",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		holder.shoucang_rela3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same save-once flow as slot 1, for ring index 2.
				Collects col = DbOperate.getInstance(mcontext).queryCollect(lists.get(position).getList().get(2).getId());
				if (col == null) {
					Collects collects = new Collects();
					collects
					.setCollects_Id(lists.get(position).getList().get(2).getId());
					collects.setCollects_name(lists.get(position).getList().get(2).getRingName());
					collects.setCollects_url(lists.get(position).getList().get(2).getUrl());
					collects.setUpdatetime(String
							.valueOf(System.currentTimeMillis()));
					long result = DbOperate.getInstance(mcontext).insertCollect(collects);
					if (result != -1)
						Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mcontext, "您已收藏，请勿重复收藏",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
		holder.setting_ring1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Packs ring 0's URL and name under the keys "url" and "name" and posts them to
				// the owner's Handler with what set to SHEZHI; what happens with them is up to
				// that Handler.
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("url", lists.get(position).getList().get(0).getUrl());
				data.putString("name", lists.get(position).getList().get(0).getRingName());
				message.setData(data);
				message.what = SHEZHI;
				handler.sendMessage(message);
			}
		});
		holder.setting_ring2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same set-ring request for ring index 1.
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("url", lists.get(position).getList().get(1).getUrl());
				data.putString("name", lists.get(position).getList().get(1).getRingName());
				message.setData(data);
				message.what = SHEZHI;
				handler.sendMessage(message);
			}
		});
		holder.setting_ring3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same set-ring request for ring index 2.
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("url", lists.get(position).getList().get(2).getUrl());
				data.putString("name", lists.get(position).getList().get(2).getRingName());
				message.setData(data);
				message.what = SHEZHI;
				handler.sendMessage(message);
			}
		});
		holder.framlayout_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the cover frame opens SingleZhuanji, passing the album's id as the "id"
				// extra.
				Intent intent = new Intent(mcontext,SingleZhuanji.class);
				intent.putExtra("id", lists.get(position).getId());
				mcontext.startActivity(intent);
			}
		});

		holder.play_telegramimage_id1.setOnClickListener(new OnClickListener() {								
			@Override
			public void onClick(View v) {
				// Play button for slot 1: it hides itself and hands its neighbouring spinner and
				// progress bar to the binder before playback starts.
				v.setVisibility(View.GONE);
				// The spinner and progress bar are looked up through the play button's parent
				// LinearLayout, so they must be siblings within that container.
				ImageView image = (ImageView) ((LinearLayout) v.getParent()).findViewById(R.id.play_loading1);
				RoundProgressBar roundprogressbar = (RoundProgressBar) ((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration1);
				natureBinder.setProgressBar(roundprogressbar);
				image.setVisibility(View.VISIBLE);
				// Rotata starts the spin; elsewhere clearAnimation stops it when the slot is
				// collapsed.
				Rotata(image);
				natureBinder.setImageView(image);
				// Plays ring 0 of this album, passing 0 as the second argument together with the
				// ring's id and name.
				natureBinder.playUrlWithInfo(lists.get(position).getList().get(0).getUrl(), 0,lists.get(position).getList().get(0).getId(),lists.get(position).getList().get(0).getRingName());											
			}	
		});
		holder.play_telegramimage_id2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				// Same play start as slot 1, using slot 2's spinner and progress bar and ring
				// index 1.
				ImageView image = (ImageView) ((LinearLayout) v.getParent()).findViewById(R.id.play_loading2);
				RoundProgressBar roundprogressbar = (RoundProgressBar) ((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration2);
				natureBinder.setProgressBar(roundprogressbar);
				image.setVisibility(View.VISIBLE);
				Rotata(image);
				natureBinder.setImageView(image);
				natureBinder.playUrlWithInfo(lists.get(position).getList().get(1).getUrl(), 0,lists.get(position).getList().get(1).getId(),lists.get(position).getList().get(1).getRingName());
			}	
		
		});
		holder.play_telegramimage_id3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				// Same play start as slot 1, using slot 3's spinner and progress bar and ring
				// index 2.
				ImageView image = (ImageView) ((LinearLayout) v.getParent()).findViewById(R.id.play_loading3);
				RoundProgressBar roundprogressbar = (RoundProgressBar) ((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration3);
				natureBinder.setProgressBar(roundprogressbar);
				image.setVisibility(View.VISIBLE);
				Rotata(image);
				natureBinder.setImageView(image);
				natureBinder.playUrlWithInfo(lists.get(position).getList().get(2).getUrl(), 0,lists.get(position).getList().get(2).getId(),lists.get(position).getList().get(2).getRingName());
			}	
		});
		holder.collect_pbDuration1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the progress bar toggles: if the binder reports playback, stop it and
				// bring back the play button; otherwise re-attach this bar and play ring 0 again.
				// isPlaying reflects the binder's single player, not this slot in particular.
				if (natureBinder.isPlaying()) {
					((LinearLayout) v.getParent()).findViewById(R.id.play_telegramimage_id1).setVisibility(View.VISIBLE);
					natureBinder.stopPlayback();
				}
				else {
					natureBinder.setProgressBar((RoundProgressBar) v);
					natureBinder.playUrlWithInfo(lists.get(position).getList().get(0).getUrl(), 0,lists.get(position).getList().get(0).getId(),lists.get(position).getList().get(0).getRingName());
				}
			}
		});
		holder.collect_pbDuration2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same stop-or-replay toggle for slot 2 and ring index 1.
				if (natureBinder.isPlaying()) {
					((LinearLayout) v.getParent()).findViewById(R.id.play_telegramimage_id2).setVisibility(View.VISIBLE);
					natureBinder.stopPlayback();
				}
				else {
					natureBinder.setProgressBar((RoundProgressBar) v) ;
					natureBinder.playUrlWithInfo(lists.get(position).getList().get(1).getUrl(), 0, lists.get(position).getList().get(1).getId(),lists.get(position).getList().get(1).getRingName());
				}
			}
		});
		holder.collect_pbDuration3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same stop-or-replay toggle for slot 3 and ring index 2.
				if (natureBinder.isPlaying()) {
					((LinearLayout) v.getParent()).findViewById(R.id.play_telegramimage_id3).setVisibility(View.VISIBLE);
					natureBinder.stopPlayback();
				}
				else {
					natureBinder.setProgressBar((RoundProgressBar) v) ;
					natureBinder.playUrlWithInfo(lists.get(position).getList().get(2).getUrl(), 0, lists.get(position).getList().get(2).getId(),lists.get(position).getList().get(2).getRingName());
				}
			}
		});
		holder.telegram_rela1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Logger.e("position:"+position);
				// The panel and spinner are found through the tapped slot's parent LinearLayout,
				// which also contains the other two slots; the lines below collapse those two
				// slots' progress bars inside this same row.
				RelativeLayout rela = (RelativeLayout) ((LinearLayout) v.getParent()).findViewById(R.id.rela_id1);
				ImageView image = (ImageView) ((LinearLayout) v.getParent()).findViewById(R.id.play_loading1);
				((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration2).setVisibility(View.GONE);
				((LinearLayout) v.getParent()).findViewById(R.id.text_id2).setVisibility(View.VISIBLE);
				((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration3).setVisibility(View.GONE);
				((LinearLayout) v.getParent()).findViewById(R.id.text_id3).setVisibility(View.VISIBLE);
				// A hidden panel means this tap opens the slot; a visible one means the same slot
				// is being tapped again and is closed in the else branch.
				if (rela.getVisibility() == View.GONE) {
					// Collapses the previously open panel, which may sit in another row: through
					// the panel's parent it zeroes and hides all three progress bars, shows all
					// three titles, hides all three play buttons, and stops and hides all three
					// spinners.
					for (int i = 0; i <list_rela.size(); i++) {
						list_rela.get(i).setVisibility(View.GONE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration1)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration2)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id2).setVisibility(View.VISIBLE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration3)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration3).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id3).setVisibility(View.VISIBLE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading1).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading2).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id3).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading3).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading3).setVisibility(View.GONE);
					}
					// Emptied before the new panel is added so the list again holds just this one
					// panel.
					list_rela.clear();
					rela.setVisibility(View.VISIBLE);
					list_rela.add(rela);
					// The progress bar, title and play button are searched inside the tapped view
					// itself, so these three sit within telegram_rela1 while the panel is found
					// through its parent.
					roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration1);
					roundprogressbar.setVisibility(View.VISIBLE);
					v.findViewById(R.id.text_id1).setVisibility(View.GONE);
					natureBinder.setProgressBar(roundprogressbar);
					// Any preview already playing is stopped before this slot's ring starts.
					natureBinder.stopPlayback();
					image.setVisibility(View.VISIBLE);
					Rotata(image);
					v.findViewById(R.id.play_telegramimage_id1).setVisibility(View.GONE);
					// The binder is given this slot's play button and spinner so it can update
					// them during playback.
					natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id1));
					natureBinder.setImageView(image);
					// Plays ring 0 from this album, the ring slot 1 stands for.
					natureBinder.playUrlWithInfo(lists.get(position).getList().get(0).getUrl(), 0,lists.get(position).getList().get(0).getId(),lists.get(position).getList().get(0).getRingName());
					// Records row and slot so getView can rebuild this open panel if the row
					// scrolls away and back; slot 1 stores 1.
					historyposition=position;
					item_history=1;
				} else {
					// Closing the open slot: playback stops and this slot's panel, progress bar,
					// spinner and play button are reset, leaving only the title visible.
					list_rela.clear();
					natureBinder.stopPlayback();
					rela.setVisibility(View.GONE);
					roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration1);
					roundprogressbar.setProgress(0);
					image.clearAnimation();
					image.setVisibility(View.GONE);
					roundprogressbar.setVisibility(View.GONE);
					v.findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
					v.findViewById(R.id.play_telegramimage_id1).setVisibility(View.GONE);
					// Resetting both history fields to -1 means no row matches in getView, so
					// every row draws collapsed.
					historyposition=-1;
					item_history=-1;
				}
				Logger.e("natureBinder::::"+String.valueOf(natureBinder));
			}
		});
		holder.telegram_rela2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e("position:"+position);

				// Slot 2 follows the same open and close flow as slot 1, collapsing slots 1 and 3
				// of this row and using rela_id2, play_loading2 and ring index 1.
				RelativeLayout rela = (RelativeLayout) ((LinearLayout) v.getParent()).findViewById(R.id.rela_id2);
				ImageView image = (ImageView) ((LinearLayout) v.getParent()).findViewById(R.id.play_loading2);
				((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration1).setVisibility(View.GONE);
				((LinearLayout) v.getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
				((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration3).setVisibility(View.GONE);
				((LinearLayout) v.getParent()).findViewById(R.id.text_id3).setVisibility(View.VISIBLE);
				if (rela.getVisibility() == View.GONE) {
					// Collapses the previously open panel and every slot beside it, as for slot 1.
					for (int i = 0;i <list_rela.size(); i++) {
						list_rela.get(i).setVisibility(View.GONE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration2)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id2).setVisibility(View.VISIBLE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration1)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration3)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration3).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id3).setVisibility(View.VISIBLE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading1).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading2).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id3).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading3).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading3).setVisibility(View.GONE);
					}
					list_rela.clear();
					rela.setVisibility(View.VISIBLE);
					list_rela.add(rela);
					roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration2);
					roundprogressbar.setVisibility(View.VISIBLE);
					v.findViewById(R.id.text_id2).setVisibility(View.GONE);
					natureBinder.setProgressBar(roundprogressbar);
					natureBinder.stopPlayback();
					image.setVisibility(View.VISIBLE);
					Rotata(image);
					natureBinder.setImageView(image);
					v.findViewById(R.id.play_telegramimage_id2).setVisibility(View.GONE);
					natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id2));
					// Plays ring 1, the ring slot 2 stands for.
					natureBinder.playUrlWithInfo(lists.get(position).getList().get(1).getUrl(), 0,lists.get(position).getList().get(1).getId(),lists.get(position).getList().get(1).getRingName());
					historyposition=position;
					// Slot 2 stores 2, which getView maps back to rela_id2.
					item_history=2;
				} else {
					list_rela.clear();
					natureBinder.stopPlayback();
					rela.setVisibility(View.GONE);
					roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration2);
					roundprogressbar.setProgress(0);
					roundprogressbar.setVisibility(View.GONE);
					image.clearAnimation();
					image.setVisibility(View.GONE);
					v.findViewById(R.id.text_id2).setVisibility(View.VISIBLE);	
					v.findViewById(R.id.play_telegramimage_id2).setVisibility(View.GONE);
					// No slot is open any more, so history goes back to -1.
					historyposition=-1;
					item_history=-1;
				}
				Logger.e("natureBinder::::"+String.valueOf(natureBinder));

			}
		});
		holder.telegram_rela3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e("position:"+position);
				// Slot 3 follows the same flow, collapsing slots 1 and 2 of this row and using
				// rela_id3, play_loading3 and ring index 2.
				RelativeLayout rela = (RelativeLayout) ((LinearLayout) v.getParent()).findViewById(R.id.rela_id3);
				ImageView image = (ImageView) ((LinearLayout) v.getParent()).findViewById(R.id.play_loading3);
				((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration2).setVisibility(View.GONE);
				((LinearLayout) v.getParent()).findViewById(R.id.text_id2).setVisibility(View.VISIBLE);
				((LinearLayout) v.getParent()).findViewById(R.id.collect_pbDuration1).setVisibility(View.GONE);
				((LinearLayout) v.getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
				if (rela.getVisibility() == View.GONE) {
					// Collapses the previously open panel and its siblings, as for slot 1.
					for (int i = 0;i < list_rela.size(); i++) {
						list_rela.get(i).setVisibility(View.GONE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration3)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration3).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id3).setVisibility(View.VISIBLE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration2)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id2).setVisibility(View.VISIBLE);
						((RoundProgressBar) ((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration1)).setProgress(0);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.collect_pbDuration1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.text_id1).setVisibility(View.VISIBLE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading1).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading1).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading2).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading2).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_telegramimage_id3).setVisibility(View.GONE);
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading3).clearAnimation();
						((LinearLayout) list_rela.get(i).getParent()).findViewById(R.id.play_loading3).setVisibility(View.GONE);
					}
					list_rela.clear();
					rela.setVisibility(View.VISIBLE);
					list_rela.add(rela);
					roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration3);
					roundprogressbar.setVisibility(View.VISIBLE);
					v.findViewById(R.id.text_id3).setVisibility(View.GONE);
					natureBinder.setProgressBar(roundprogressbar);
					natureBinder.stopPlayback();
					image.setVisibility(View.VISIBLE);
					Rotata(image);
					natureBinder.setImageView(image);
					v.findViewById(R.id.play_telegramimage_id3).setVisibility(View.GONE);
					natureBinder.setTelegramImageView((ImageView) v.findViewById(R.id.play_telegramimage_id3));
					// Plays ring 2, the ring slot 3 stands for.
					natureBinder.playUrlWithInfo(lists.get(position).getList().get(2).getUrl(), 0,lists.get(position).getList().get(2).getId(),lists.get(position).getList().get(2).getRingName());
					historyposition=position;
					// Slot 3 stores 3, which getView maps back to rela_id3.
					item_history=3;
				} else {
					list_rela.clear();
					natureBinder.stopPlayback();
					rela.setVisibility(View.GONE);
					roundprogressbar = (RoundProgressBar) v.findViewById(R.id.collect_pbDuration3);
					roundprogressbar.setProgress(0);
					image.clearAnimation();
					image.setVisibility(View.GONE);
					roundprogressbar.setVisibility(View.GONE);
					v.findViewById(R.id.text_id3).setVisibility(View.VISIBLE);
					v.findViewById(R.id.play_telegramimage_id3).setVisibility(View.GONE);
					// Clearing history again lets getView draw every row collapsed.
					historyposition=-1;
					item_history=-1;
				}
				Logger.e("natureBinder::::"+String.valueOf(natureBinder));
			}
		});
		return convertView;
	}

	/**
	 * Loads a fresh rotate_play_progress animation on each call and starts it on the given
	 * spinner; the spin runs until clearAnimation is called on that view.
	 */
	public void Rotata(ImageView image) {
		final Animation rotate = AnimationUtils.loadAnimation(mcontext,
				R.anim.rotate_play_progress);
		image.startAnimation(rotate);
	}
	/**
	 * Per-row cache of child views, stored as the row's tag on inflate; the numbered fields 1 to 3
	 * match the three ring slots, that is ring indices 0 to 2.
	 */
	class ViewHolder {
		ImageView image_cover;
		RelativeLayout rela_more;
		RelativeLayout telegram_rela1;
		RelativeLayout telegram_rela2;
		RelativeLayout telegram_rela3;
		RelativeLayout rela_id1;
		RelativeLayout rela_id2;
		RelativeLayout rela_id3;
		/**
		 * The titles shown while a slot is collapsed; they are hidden when that slot's progress
		 * bar is shown.
		 */
		TextView text_id1,text_id2,text_id3;
		TextView textview_name,laidian_textview,naoling_textview,duanxin_textview;
		ImageView play_telegramimage_id1;
		ImageView play_telegramimage_id2;
		ImageView play_telegramimage_id3;
		/**
		 * Progress rings that the binder draws on during playback and that act as stop-or-replay
		 * toggles when tapped.
		 */
		RoundProgressBar collect_pbDuration1;
		RoundProgressBar collect_pbDuration2;
		RoundProgressBar collect_pbDuration3;

		/**
		 * Tap targets that post the set-ring message for their slot's ring.
		 */
		LinearLayout setting_ring1;
		LinearLayout setting_ring2;
		LinearLayout setting_ring3;

		/**
		 * Tap targets that save their slot's ring to the collect table.
		 */
		LinearLayout shoucang_rela1;
		LinearLayout shoucang_rela2;
		LinearLayout shoucang_rela3;
		LinearLayout share_id1,share_id2,share_id3;
		/**
		 * Cover area whose tap opens the album screen.
		 */
		FrameLayout framlayout_id;

	}

}
