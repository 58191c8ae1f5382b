/*
 * Receives the NatureService binding for the special fragment: on connect it stores the binder on
 * the fragment, hands it to the adapter and stops any playback already running, while a disconnect
 * is only logged.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class SpecialConnection implements ServiceConnection {

    final SpecialFragment fragment;

    SpecialConnection(SpecialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.e("onServiceDisconnected");
    }

    @Override
    public void onServiceConnected(ComponentName cn, IBinder binder) {
        // The cast requires the service to return a NatureService.NatureBinder; any other binder
        // type throws ClassCastException here.
        fragment.natureBinder = (NatureService.NatureBinder) binder;

        fragment.adapter.setNature(fragment.natureBinder);
        if (fragment.natureBinder != null && fragment.natureBinder.isPlaying()) {
            fragment.natureBinder.stopPlayback();
        }
    }
}
