/*
 * Loads the next page when the last list row becomes visible, by calling loadPage(false), which
 * keeps the page state and sends nothing while a request is pending.
 */
package com.dormelin.ring.fragment;

import com.dormelin.ring.pulltorefresh.PullToRefreshBase;

class ShareLoadMoreListener
    implements PullToRefreshBase.OnLastItemVisibleListener
{

    final ShareFragment fragment;

    ShareLoadMoreListener(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }

    @Override
    public void onLastItemVisible()
    {
        fragment.loadPage(false);
    }
}
