package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class PullDownRefreshListener
    implements PullToRefreshBase.OnLastItemVisibleListener
{

    final ShareFragment fragment;

    PullDownRefreshListener(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }

    @Override
    public void onLastItemVisible()
    {
        // Fires when the last row shows; appends the next page without resetting paging.
        fragment.loadPage(false);
    }
}
