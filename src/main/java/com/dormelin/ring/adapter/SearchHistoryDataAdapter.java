/*
 * Shows SearchKey entries as rows of text, labelling each row with the entry's search key, while
 * getItem hands back the whole SearchKey rather than just the string.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.SearchKey;

import java.util.List;

/**
 * The saved search keys, newest first as the DAO returns them.
 */
public class SearchHistoryDataAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Shown in the order given; nothing here sorts or filters it.
	 */
	private List<SearchKey> keys;

	public SearchHistoryDataAdapter(Context context, List<SearchKey> keys) {
		this.mcontext = context;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.search_history_data_item, null);
		}
		((TextView) convertView.findViewById(R.id.search_history_data_view)).setText(keys.get(position).getSearch_key());
		return convertView;
	}
}
