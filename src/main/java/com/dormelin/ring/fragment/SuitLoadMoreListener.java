/*
 * Loads the next page of suits when the last item of the list becomes visible; loadPage sends
 * nothing while a request is outstanding.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class SuitLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final SuitFragment fragment;

    SuitLoadMoreListener(SuitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLastItemVisible() {
        fragment.loadPage(false);
    }
}
