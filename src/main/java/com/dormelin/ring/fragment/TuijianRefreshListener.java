/*
 * On pull-to-refresh, clears the fragment's requesting flag before calling requestWorks(true).
 * This way a refresh request is sent even while an earlier page request is still pending, and
 * paging starts again from the reset state.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class TuijianRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final TuijianFragment fragment;

    TuijianRefreshListener(TuijianFragment fragment) {
        this.fragment = fragment;
    }

    // reloads from the first page
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.page.setRefresh(true);
        fragment.requesting = false;
        fragment.requestWorks(true);
    }
}
