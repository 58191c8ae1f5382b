/*
 * When the last list item shows, asks for more with requestPage(false), without resetting
 * loadingPage as the pull-down path does.
 */
package com.dormelin.ring.ui;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ZhuanjiPullUpListener implements PullToRefreshBase.OnLastItemVisibleListener {
	private final SingleZhuanji owner;

	ZhuanjiPullUpListener(SingleZhuanji zhuanji) {
		this.owner = zhuanji;
	}

	// 上拉加载更多
	@Override
	public void onLastItemVisible() {
		owner.requestPage(false);
	}
}
