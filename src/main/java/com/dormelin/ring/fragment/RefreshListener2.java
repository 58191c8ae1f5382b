package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

/**
 * Loads the next page without resetting the paging, so the results are appended.
 */
class RefreshListener2 implements PullToRefreshBase.OnLastItemVisibleListener
{
    final TagRingFragment outer;

    RefreshListener2(TagRingFragment tagringFragment)
    {
        outer = tagringFragment;
    }

    public void onLastItemVisible()
    {
        outer.loadPage(false);
    }
}
