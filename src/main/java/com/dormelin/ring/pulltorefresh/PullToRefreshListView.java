package com.dormelin.ring.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView under a pull-down header. When a scroll comes to rest with the last row on screen,
 * the last-item listener (and OnRefreshListener2's pull from the end) fires.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list takes the layout's list attributes (divider, selector...), but not its id or
		// visibility, which stay with this view.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setVisibility(VISIBLE);
		listView.setOnScrollListener(this);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = refreshableView;
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
			onReachedEnd();
		}
	}
}
