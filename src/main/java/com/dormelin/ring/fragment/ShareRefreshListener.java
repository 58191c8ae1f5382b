/*
 * Handles pull-to-refresh on the share list. It marks the page as refreshing so onSuccess replaces
 * rather than appends, clears requesting so the request goes out even with one pending, and
 * reloads from a reset page state.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ShareRefreshListener
    implements PullToRefreshBase.OnRefreshListener<ListView>
{

    final ShareFragment fragment;

    ShareRefreshListener(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pulltorefreshbase)
    {
        fragment.page.setRefresh(true);
        fragment.requesting = false;
        fragment.loadPage(true);
    }
}
