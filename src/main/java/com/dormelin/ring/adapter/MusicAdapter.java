/*
 * Lists scanned MusicInfo tracks in music_item rows showing title and artist, and implements
 * SectionIndexer so a letter code can be mapped to the first matching row. The list can be
 * replaced with setList and read with getList; a null list counts as empty in getCount.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.MusicLoader.MusicInfo;
import com.dormelin.ring.util.LinkmanComparator;

import java.util.List;

/**
 * 
 * 扫面数据的适配器
 * 
 */
public class MusicAdapter extends BaseAdapter implements SectionIndexer {

	class ViewHolder {
		TextView title;
		TextView content;

	}

	private Context context;
	private List<MusicInfo> list;

	public MusicAdapter(Context mcontext, List<MusicInfo> list) {
		this.context = mcontext;
		this.list = list;
	}

	public List<MusicInfo> getList() {

		return list;
	}

	public void setList(List<MusicInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 提高ListView效率
	 * */
	@Override
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.music_item,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		MusicInfo info = list.get(position);
		// The extension is the text after the last dot, e.g. "/a/song.MP3" gives "MP3", compared
		// case-insensitively; rows with other extensions keep whatever text the recycled view had.
		String type = info.getUrl()
				.substring(info.getUrl().lastIndexOf(".") + 1);
		if (type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("amr")
				|| type.equalsIgnoreCase("wav")) {
			// Drops the extension from the title, e.g. "song.mp3" shows "song"; titles without a
			// dot are shown whole.
			if (info.getTitle().lastIndexOf(".") != -1) {

				holder.title.setText(info.getTitle().substring(0,
						info.getTitle().lastIndexOf(".")));
			} else {
				holder.title.setText(info.getTitle() + "");
			}
			holder.content.setText(info.getArtist() + "");

		}
		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		if (list != null) {

			// Linear scan comparing sectionIndex with the uppercased first letter code of each
			// title's spelling, e.g. 66 matches the first title starting with 'B'; returns -1 if
			// none match or the list is null.
			for (int i = 0; i < list.size(); i++) {
				String pinyin = ContactAdapter.converterToFirstSpell(
						list.get(i).getTitle()).substring(0, 1);
				int letter = pinyin.toUpperCase().charAt(0);
				if (letter == sectionIndex) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

		// Every position reports section 0.
		return 0;
	}

}
