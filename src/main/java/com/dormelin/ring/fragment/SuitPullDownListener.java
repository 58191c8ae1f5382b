/*
 * Starts a pull-down refresh: it flags the page as a refresh so the reply replaces the list,
 * clears requesting so the request goes out even if one is pending, and calls loadPage(true),
 * which resets the page state first.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class SuitPullDownListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final SuitFragment fragment;

    SuitPullDownListener(SuitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
        fragment.page.setRefresh(true);
        fragment.requesting = false;
        fragment.loadPage(true);
    }
}
