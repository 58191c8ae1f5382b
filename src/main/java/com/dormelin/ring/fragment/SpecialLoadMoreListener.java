/*
 * Asks SpecialFragment for its next page each time the list reports, through PullToRefreshBase,
 * that its last row is visible.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

/**
 * Load-more passes false, while pull-to-refresh passes true.
 */
class SpecialLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final SpecialFragment fragment;

    SpecialLoadMoreListener(SpecialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        fragment.loadPage(false);
    }
}
