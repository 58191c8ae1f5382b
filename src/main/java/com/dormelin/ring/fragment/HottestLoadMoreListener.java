/*
 * Asks the fragment for the next page whenever the list's last item becomes visible; loadData
 * drops the call while a request is pending.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class HottestLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final HottestFragment fragment;

    HottestLoadMoreListener(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        fragment.loadData(false);
    }
}
