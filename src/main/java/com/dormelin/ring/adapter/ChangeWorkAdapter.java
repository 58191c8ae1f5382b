/*
 * Builds the rows of a ranked list of works stored as file paths, letting each row set its file as
 * a sound or play it through a NatureService.NatureBinder. A settings tap calls RingtoneSetter
 * directly: an empty id sends the file to setRingtone, setNotification or setAlarm by type, and
 * any other id sends it to setContactRingtone with the contact name. A play tap first checks that
 * the file exists, and if so toggles playback, keeping historyposition and lists in step so
 * getView can redraw the playing row. setNature and setlist must run before rows are tapped,
 * because natureBinder and id are used without null checks.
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
import com.dormelin.ring.entity.Works;
import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;
import com.dormelin.ring.widget.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;

public class ChangeWorkAdapter extends BaseAdapter{
	Context mcontext;
	ArrayList<Works> listworks=new ArrayList<Works>();
	String id;
	String contactname;
	private RoundProgressBar roundprogressbar;
	/**
	 * Holds the progress bar of the playing row; it is cleared before each add, so it has at most
	 * one entry.
	 */
	final ArrayList<RoundProgressBar> lists = new ArrayList<RoundProgressBar>();
	NatureService.NatureBinder natureBinder;
	int historyposition = -1;
	Uri mImageUri = null;
	int type;
	private String[] array;
	public ChangeWorkAdapter(Context context) {
		mcontext = context;
		array = mcontext.getResources().getStringArray(R.array.ring_array);
	}
	
	/**
	 * contactname is stored only to be passed to setContactRingtone when id is non-empty.
	 */
	public void setlist(ArrayList<Works> List,int Type,String ids,String names){
		listworks = List;
		type = Type;
		id=ids;
		contactname=names;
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
			convertView.setTag(viewholder);
		}
		else{
			viewholder = (ViewHolder)convertView.getTag();
		}
		// Recycled views need both branches; the playing row re-points the binder to its on-screen
		// bar and icon.
		if (position == historyposition) {

			viewholder.play_alarmimage_id.setVisibility(View.GONE);
			viewholder.pbDuration.setVisibility(View.VISIBLE);
			natureBinder.setProgressBar(viewholder.pbDuration);
			natureBinder.setTelegramImageView(viewholder.play_alarmimage_id);
		} else {
			viewholder.play_alarmimage_id.setVisibility(View.VISIBLE);
			viewholder.pbDuration.setVisibility(View.GONE);
		}
		
		viewholder.text_id1.setText(""+(position+1));
		
		// Rank is 1-based, so positions 0 to 2 (ranks 1 to 3) are green and later rows are grey.
		if (position<=2) {
			viewholder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.green));
		} else {
			viewholder.text_id1.setBackgroundColor(mcontext.getResources().getColor(R.color.grey));
		}
		
		viewholder.textview_id.setText(listworks.get(position).getWorks_name());
		viewholder.cover_id.setText(listworks.get(position).getWorks_cover());
		viewholder.setting_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-empty id routes every tap to setContactRingtone whatever type holds; with
				// an empty id, a type outside 1 to 3 does nothing.
				if (id.equals("")) {
					// type: 1 ringtone, 2 notification, 3 alarm; works_url is a plain file path
					switch (type) {
					case 1:
						RingtoneSetter.setRingtone(listworks.get(position).getWorks_url(), mcontext);
						break;
					case 2:
						RingtoneSetter.setNotification(listworks.get(position).getWorks_url(), mcontext);
						break;
					case 3:
						RingtoneSetter.setAlarm(listworks.get(position).getWorks_url(), mcontext);
						break;
					}
				} else {
					RingtoneSetter.setContactRingtone(listworks.get(position).getWorks_url(), mcontext, id,
							listworks.get(position).getWorks_name(), contactname);
				}
			}
		});
		viewholder.telegram_rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.error("position:" + position);
				final RoundProgressBar bar = (RoundProgressBar)((LinearLayout)v.getParent()).findViewById(R.id.pbDuration);
				// If works_url does not exist on disk, only a toast is shown and playback state is
				// left untouched.
				File file = new File(listworks.get(position).getWorks_url());
				if (file.exists()) {
					if(bar.getVisibility()==View.GONE){
						// The previous bar is only hidden and reset to 0 here; its play icon
						// reappears when notifyDataSetChanged below rebinds that row through
						// getView's else branch.
						for (int i= 0; i < lists.size(); i++) {
							lists.get(i).setVisibility(View.GONE);
							lists.get(i).setProgress(0);
						}
						lists.clear();
						v.findViewById(R.id.play_alarmimage_id).setVisibility(View.GONE);
						bar.setVisibility(View.VISIBLE);
						lists.add(bar);
						Logger.error("bar::::"+bar);
						natureBinder.setProgressBar(bar);
						natureBinder.setTelegramImageView((ImageView)v.findViewById(R.id.play_alarmimage_id));
						// The current track is stopped before playUrl starts this row's file.
						natureBinder.stopPlayback();
						natureBinder.playUrl(listworks.get(position).getWorks_url(),0);
						// historyposition must be set before notifyDataSetChanged so the rebind
						// draws this row as playing and every other row as idle.
						historyposition=position;
						notifyDataSetChanged();
					}else {
						// The stop branch resets this row's views directly and sets
						// historyposition to -1 without a full rebind.
						lists.clear();
						natureBinder.stopPlayback();
						bar.setVisibility(View.GONE);
						v.findViewById(R.id.play_alarmimage_id).setVisibility(View.VISIBLE);
						bar.setProgress(0);
						historyposition=-1;
					}
				} else {
					Toast.makeText(mcontext, "文件不存在", Toast.LENGTH_SHORT).show();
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
	}
}
