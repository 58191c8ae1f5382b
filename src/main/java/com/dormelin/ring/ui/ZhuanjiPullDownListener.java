/*
 * Pull-down listener that flags pageInfo as a refresh, resets loadingPage, then calls
 * requestPage(true); the pull-up listener passes false instead.
 */
package com.dormelin.ring.ui;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ZhuanjiPullDownListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final SingleZhuanji owner;

	ZhuanjiPullDownListener(SingleZhuanji zhuanji) {
		this.owner = zhuanji;
	}

	// 下拉刷新列表
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		owner.pageInfo.setRefresh(true);

		owner.loadingPage = false;
		owner.requestPage(true);

	}
}
