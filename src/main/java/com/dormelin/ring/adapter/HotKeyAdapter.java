/*
 * Binds a list of keyword strings to rows of an adapter view, inflating the row layout only when
 * no recycled view is offered and reusing convertView otherwise.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelin.ring.R;

import java.util.List;

/**
 * The hot search keywords, one per row; getItem returns the keyword.
 */
public class HotKeyAdapter extends BaseAdapter {
	private List<String> keys;
	private Context mcontext;

	public HotKeyAdapter(List<String> keys, Context context) {
		this.keys = keys;
		this.mcontext = context;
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
		// The row index serves as the id, so an id matches the same keyword only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent; a recycled convertView skips this and only has its text
			// reset below.
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.hotkey_item, null);
		}
		((TextView) convertView.findViewById(R.id.textview_id)).setText(keys.get(position));
		return convertView;
	}
}
