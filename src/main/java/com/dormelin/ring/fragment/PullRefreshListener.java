/*
 * Starts a reload when the user pulls the list down. The refresh flag is set first so that the
 * fragment's response handler replaces the list instead of appending to it.
 */
package com.dormelin.ring.fragment;

import android.widget.ListView;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    final TagRingFragment outer;

    PullRefreshListener(TagRingFragment tagringFragment)
    {
        outer = tagringFragment;
    }

    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshview)
    {
        outer.page.setRefresh(true);
        outer.loadPage(true);
    }
}
