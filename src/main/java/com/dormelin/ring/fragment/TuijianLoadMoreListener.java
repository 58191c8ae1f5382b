/*
 * When the last item becomes visible, asks TuijianFragment for the next page. requestWorks(false)
 * does nothing while a request is still pending.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class TuijianLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final TuijianFragment fragment;

    TuijianLoadMoreListener(TuijianFragment fragment) {
        this.fragment = fragment;
    }

    // loads the next page
    @Override
    public void onLastItemVisible() {
        fragment.requestWorks(false);
    }
}
