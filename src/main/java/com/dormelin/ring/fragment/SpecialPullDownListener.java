/*
 * Starts a pull-down refresh of the special list: the page is flagged as a refresh, the fragment's
 * requesting flag is cleared and loadPage(true) is called.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class SpecialPullDownListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final SpecialFragment fragment;

    SpecialPullDownListener(SpecialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
        fragment.page.setRefresh(true);
        fragment.requesting = false;
        fragment.loadPage(true);
    }
}
