package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

/**
 * Load-more passes false, so page state is kept and results append.
 */
class SuitRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final SuitFragment fragment;

    SuitRefreshListener(SuitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        fragment.loadPage(false);
    }
}
