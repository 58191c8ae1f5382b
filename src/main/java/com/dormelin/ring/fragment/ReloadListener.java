package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ReloadListener implements PullToRefreshBase.OnRefreshListener {
    final HottestFragment fragment;

    ReloadListener(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Loads the next page without resetting, and does nothing while a request is pending.
        fragment.loadData(false);
    }
}
