/*
 * Restarts paging on a pull-down: refresh makes onSuccess replace the list, and requesting is
 * cleared so loadData's guard cannot skip the request.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class PullDownListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final HottestFragment fragment;

    PullDownListener(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.page.setRefresh(true);
        fragment.requesting = false;
        fragment.loadData(true);
    }
}
