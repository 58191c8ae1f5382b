/*
 * Fills a grid with Shaixuantypes tag names. The list starts empty and is either swapped whole by
 * setlist or grown by add, with getView reading whichever list is current.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelin.ring.R;
import com.dormelin.ring.entity.Shaixuantypes;

import java.util.ArrayList;

/**
 * The tag grid of the filter page, one tag name per cell.
 */
public class ShaixuanAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Starts empty so getCount gives 0 before any data arrives.
	 */
	private ArrayList<Shaixuantypes> list = new ArrayList<Shaixuantypes>();

	public ShaixuanAdapter(Context context) {
		this.mcontext = context;
	}

	public void setlist(ArrayList<Shaixuantypes> list) {
		// Keeps the caller's list by reference, so a later add appends into that same list.
		this.list = list;
	}

	public void add(ArrayList<Shaixuantypes> infos) {
		// Appends to the current list; neither this nor setlist calls notifyDataSetChanged, so the
		// caller does that to refresh the view.
		list.addAll(infos);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.shaixuan_item, null);
		}
		((TextView) convertView.findViewById(R.id.textview_id)).setText(list.get(position).getTag_name());
		return convertView;
	}
}
