package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ReloadListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final HottestFragment fragment;

    ReloadListener(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page without resetting, and does nothing while a request is pending.
        fragment.loadData(false);
    }
}
