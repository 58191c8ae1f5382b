/*
 * Builds the rows of a ranked list of works and lets each row either request a ringtone setting
 * through a Handler or play its track through a NatureService.NatureBinder. Tapping the settings
 * icon posts a Message with what set to CESHI, whose Bundle carries the work's url, its name and a
 * type string chosen from id and type. Tapping the play area toggles playback: the binder gets
 * this row's progress bar and icons, playUrl starts the track, and historyposition records the row
 * so getView can restore the playing look when views are recycled. setNature must run before any
 * play tap or rebind of the playing row, and setlist or add before any settings tap, because
 * natureBinder and id are used without null checks.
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
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;

import java.util.ArrayList;

public class ChangeTuijianAdapter extends BaseAdapter {
	Context mcontext;
	/**
	 * Starts empty, so getCount is 0 until setlist or add supplies works.
	 */
	ArrayList<Works> listworks=new ArrayList<Works>();
	String id;
	private RoundProgressBar ProgressBar;
	/**
	 * Holds the progress bar of the playing row so the next play tap can reset it; it is cleared
	 * before each add, so it has at most one entry.
	 */
	final ArrayList<RoundProgressBar> lists = new ArrayList<RoundProgressBar>();
	NatureService.NatureBinder natureBinder;
	Handler mhandler;
	private static final int CESHI = 0;
	/**
	 * -1 marks that no row is playing, since no list position equals it.
	 */
	int historyposition = -1;
	Uri mImageUri = null;
	private static final int FAILURE = -1;
    private static final int PROCESSING = 1;
    int type;
	public ChangeTuijianAdapter(Context context,Handler handler) {
		mcontext = context;
		mhandler = handler;
	}
	
	/**
	 * Replaces the list reference along with type and id; it does not notify the list view, so the
	 * caller must refresh it.
	 */
	public void setlist(ArrayList<Works> List,int Type,String ids){
		listworks = List;
		type = Type;
		id=ids;
	}
	/**
	 * Appends to whatever list is currently held, while type and id are overwritten by the new
	 * values.
	 */
	public void add(ArrayList<Works> List,int Type,String ids){
		listworks.addAll(List);
		type = Type;
		id=ids;
	}
	public void setNature(NatureService.NatureBinder natureBinder){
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
	
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// The first time a view is built, its child views are looked up once and cached in a
		// ViewHolder via setTag; recycled views reuse that holder.
		if(convertView ==null){
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.change_works_xml_item, null);
			viewholder.textview_id = (TextView) convertView.findViewById(R.id.textview_id);
			viewholder.cover_id = (TextView) convertView.findViewById(R.id.cover_id);
			viewholder.telegram_rela=(RelativeLayout)convertView.findViewById(R.id.telegram_rela);
			viewholder.pbDuration = (RoundProgressBar)convertView.findViewById(R.id.pbDuration);
			viewholder.setting_ring = (ImageView)convertView.findViewById(R.id.setting_id);
			viewholder.playing_id = (LinearLayout)convertView.findViewById(R.id.playing_id);
			viewholder.play_alarmimage_id = (ImageView)convertView.findViewById(R.id.play_alarmimage_id);
			viewholder.text_id1 = (TextView)convertView.findViewById(R.id.text_id);
			viewholder.play_loading = (ImageView)convertView.findViewById(R.id.play_loading);
			convertView.setTag(viewholder);
		}
		else{
			viewholder = (ViewHolder)convertView.getTag();
		}
		// Both branches set every visibility explicitly because a recycled view may come from the
		// playing row; at historyposition the binder is pointed at this view's bar and icon so
		// progress lands on the row now on screen.
		if (position == historyposition) {
			viewholder.play_alarmimage_id.setVisibility(View.GONE);
			viewholder.pbDuration.setVisibility(View.VISIBLE);
			natureBinder.setProgressBar(viewholder.pbDuration);
			natureBinder.setTelegramImageView(viewholder.play_alarmimage_id);
			viewholder.play_loading.clearAnimation();
			viewholder.play_loading.setVisibility(View.GONE);
			// The next tap elsewhere must reset the bar this row shows now.
			lists.clear();
			lists.add(viewholder.pbDuration);
			
		} else {
			viewholder.play_alarmimage_id.setVisibility(View.VISIBLE);
			viewholder.pbDuration.setVisibility(View.GONE);
			viewholder.play_loading.clearAnimation();
			viewholder.play_loading.setVisibility(View.GONE);
		}
		
		viewholder.textview_id.setText(listworks.get(position).getWorks_name());
		// Picks the subtitle from artical and works_cover: "A" and "" gives "A", "" and "C" gives
		// "C", "A" and "C" gives "A▪C", and both empty gives the placeholder text.
		if (listworks.get(position).getWorks_cover().equals("")&&listworks.get(position).getArtical().equals("")) 
		{
			viewholder.cover_id.setText("未知");
		}
        
		else if (!listworks.get(position).getArtical().equals("")&&listworks.get(position).getWorks_cover().equals("")) 
		{
			viewholder.cover_id.setText(listworks.get(position).getArtical());
		}
		
		else if (listworks.get(position).getArtical().equals("")&&!listworks.get(position).getWorks_cover().equals("")) 
		{
			viewholder.cover_id.setText(listworks.get(position).getWorks_cover());
		}
		
		else if (!listworks.get(position).getWorks_cover().equals("")&&!listworks.get(position).getArtical().equals("")) 
		{
			viewholder.cover_id.setText(listworks.get(position).getArtical()+"▪"+listworks.get(position).getWorks_cover());
		}
		
		// The rank shown is 1-based, so position 0 shows "1"; positions 0 to 2 (ranks 1 to 3) get
		// the green background.
		viewholder.text_id1.setText(""+(position+1));
		if (position<=2) {
			viewholder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
		} else {
			viewholder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.grey));
		}
		viewholder.setting_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty id picks the type-specific bundle, and any other id sends "vip"; a type
				// other than 1, 2 or 3 sends nothing.
				if (id.equals("")) {
					// type: 1 incoming call, 2 message, 3 alarm
					switch (type) {
					case 1:
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("url", listworks.get(position).getWorks_url());
						bundle.putString("type", "laidian");
						bundle.putString("name", listworks.get(position).getWorks_name());
						message.setData(bundle);
						message.what = CESHI;
						mhandler.sendMessage(message);
						break;
					case 2:
						Message message1 = new Message();
						Bundle bundle1 = new Bundle();
						bundle1.putString("type", "duanxin");
						bundle1.putString("url", listworks.get(position).getWorks_url());
						bundle1.putString("name", listworks.get(position).getWorks_name());
						message1.setData(bundle1);
						message1.what = CESHI;
						mhandler.sendMessage(message1);
						break;
					case 3:
						Message message2 = new Message();
						Bundle bundle2 = new Bundle();
						bundle2.putString("type", "naoling");
						bundle2.putString("url", listworks.get(position).getWorks_url());
						bundle2.putString("name", listworks.get(position).getWorks_name());
						message2.setData(bundle2);
						message2.what = CESHI;
						mhandler.sendMessage(message2);
						break;
					}
				} else {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("type", "vip");
					bundle.putString("url", listworks.get(position).getWorks_url());
					bundle.putString("name", listworks.get(position).getWorks_name());
					message.setData(bundle);
					message.what = CESHI;
					mhandler.sendMessage(message);
				}
			}
		});
		viewholder.telegram_rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.error("position:" + position);
				// The loading icon and bar are found through the tapped view's parent, which is
				// cast to LinearLayout, so that cast holds only while telegram_rela sits directly
				// inside a LinearLayout holding both views.
				final ImageView iv = (ImageView)((LinearLayout)v.getParent()).findViewById(R.id.play_loading);
				final RoundProgressBar bar = (RoundProgressBar)((LinearLayout)v.getParent()).findViewById(R.id.pbDuration);
				// The bar's visibility serves as the play state: GONE starts this row, anything
				// else stops it.
				if(bar.getVisibility()==View.GONE){
					// Resets every previously playing row through its bar's parent. lists holds at
					// most the playing row's bar, since it is cleared before each add.
					for (int i= 0; i < lists.size(); i++) {
						lists.get(i).setVisibility(View.GONE);
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_alarmimage_id).setVisibility(View.VISIBLE);
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_loading).clearAnimation();
						((LinearLayout)lists.get(i).getParent()).findViewById(R.id.play_loading).setVisibility(View.GONE);
						lists.get(i).setProgress(0);
					}
					lists.clear();
					v.findViewById(R.id.play_alarmimage_id).setVisibility(View.GONE);
					lists.add(bar);
					Logger.error("bar::::"+bar);
					// The previous track is stopped, then the spinning loading icon is shown, and
					// the binder receives this row's views before playUrl starts the new track.
					natureBinder.stopPlayback();
					iv.setVisibility(View.VISIBLE);
					Rotata(iv);
					natureBinder.setProgressBar(bar);
					natureBinder.setImageView(iv);
					natureBinder.setTelegramImageView((ImageView)v.findViewById(R.id.play_alarmimage_id));
					natureBinder.playUrl(listworks.get(position).getWorks_url().trim(),0);
					// Recorded so getView can restore the playing look when this row is rebound.
					historyposition=position;
				}else {
					// The stop branch clears lists and resets historyposition to -1, so no row is
					// restored as playing on the next rebind.
					lists.clear();
					natureBinder.stopPlayback();
					bar.setVisibility(View.GONE);
					iv.clearAnimation();
					iv.setVisibility(View.GONE);
					v.findViewById(R.id.play_alarmimage_id).setVisibility(View.VISIBLE);
					bar.setProgress(0);
					historyposition=-1;
				}
				Logger.error("natureBinder::::"+String.valueOf(natureBinder));
			}
		
		});
		
		return convertView;
	}
	class ViewHolder{
		TextView textview_id;
		TextView cover_id;
		RelativeLayout telegram_rela;
		RoundProgressBar pbDuration;
		ImageView setting_ring;
		LinearLayout playing_id;
		ImageView play_alarmimage_id;
		TextView text_id1;
		ImageView play_loading;
	}
	/**
	 * Loads the rotate animation afresh on every call and starts it on the given view; it keeps
	 * running until clearAnimation is called in getView or in the stop branch.
	 */
	public void Rotata(ImageView play){
		Animation RotaAnimation = AnimationUtils.loadAnimation(mcontext, R.anim.rotate_play_progress);
		play.startAnimation(RotaAnimation);
	}
}
