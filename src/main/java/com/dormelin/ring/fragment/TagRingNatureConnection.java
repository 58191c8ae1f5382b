/*
 * Receives the playback service's binder once binding succeeds, stores it on the fragment and
 * hands it to the list adapter, then stops any playback still running. Disconnection is only
 * logged, so the stored binder stays set.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.util.Logger;

class TagRingNatureConnection implements ServiceConnection
{
    final TagRingFragment outer;

    TagRingNatureConnection(TagRingFragment tagringFragment)
    {
        outer = tagringFragment;
    }

    public void onServiceDisconnected(ComponentName name)
    {
        Logger.e("onServiceDisconnected");
    }

    public void onServiceConnected(ComponentName name, IBinder service)
    {
        outer.natureBinder = (com.dormelin.ring.service.NatureService.NatureBinder)service;
        outer.hottestAdapter.setNature(outer.natureBinder);
        if(outer.natureBinder != null && outer.natureBinder.isPlaying())
            outer.natureBinder.stopPlayback();
    }
}
