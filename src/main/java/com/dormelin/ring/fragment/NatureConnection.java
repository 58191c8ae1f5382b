/*
 * Connects a ShareFragment to the nature playback service. On connect it stores the binder in the
 * fragment, hands it to the fragment's adapter and stops any playback already running, so the list
 * opens silent. A disconnect is only logged.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class NatureConnection
    implements ServiceConnection
{

    final ShareFragment fragment;

    NatureConnection(ShareFragment sharefragment)
    {
        fragment = sharefragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        Logger.e("onServiceDisconnected");
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The cast assumes the bound service hands back a NatureBinder; the adapter is given the
        // binder before the playing check runs.
        fragment.natureBinder = (NatureService.NatureBinder)ibinder;
        fragment.adapter.setNature(fragment.natureBinder);
        if(fragment.natureBinder != null && fragment.natureBinder.isPlaying())
            fragment.natureBinder.stopPlayback();
    }
}
