package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

/**
 * Loads the next page without resetting the paging, so the results are appended.
 */
class RefreshListener2 implements PullToRefreshBase.OnRefreshListener
{
    final TagRingFragment outer;

    RefreshListener2(TagRingFragment tagringFragment)
    {
        outer = tagringFragment;
    }

    public void onRefresh()
    {
        outer.loadPage(false);
    }
}
