/*
 * Shows a list of strings, one per row, each set as the text of search_history_data_view in an
 * inflated search_history_data_item layout.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormelin.ring.R;

import java.util.ArrayList;

public class SearchDataAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> lists;
	/**
	 * Holder of the row last bound; each getView call overwrites it, so it holds no state between
	 * calls.
	 */
	private ViewHolder mHolder;

	public SearchDataAdapter(Context context, ArrayList<String> listbean) {
		super();
		this.mContext = context;
		this.lists = listbean;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list by reference and does not itself refresh the view.
	 */
	public void setList(ArrayList<String> listbean) {
		this.lists = listbean;
	}

	// 修改ItemView 的方法
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// A row view is inflated once and its TextView cached in the tag; recycled views only get
		// new text.
		if (view == null) {
			view = mInflater.inflate(R.layout.search_history_data_item, null);
			mHolder = new ViewHolder();
			mHolder.search_history_data_view = (TextView) view
					.findViewById(R.id.search_history_data_view);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		mHolder.search_history_data_view.setText(lists.get(i));
		return view;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public final class ViewHolder {
		public TextView search_history_data_view;
	}

}
