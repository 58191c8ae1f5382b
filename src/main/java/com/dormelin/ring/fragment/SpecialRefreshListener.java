package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

/**
 * Load-more passes false, while pull-to-refresh passes true.
 */
class SpecialRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final SpecialFragment fragment;

    SpecialRefreshListener(SpecialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        fragment.loadPage(false);
    }
}
