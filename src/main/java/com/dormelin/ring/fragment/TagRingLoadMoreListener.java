/*
 * Asks for the next tag page when the last row shows; refresh stays off, so onSuccess appends the
 * rows.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class TagRingLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener
{
    final TagRingFragment outer;

    TagRingLoadMoreListener(TagRingFragment tagringFragment)
    {
        outer = tagringFragment;
    }

    public void onLastItemVisible()
    {
        outer.loadPage(false);
    }
}
