/*
 * Stores the NatureService binder on HottestFragment and hands it to the fragment's adapter each
 * time the bind connects; a disconnect only logs and leaves the stored binder in place.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class HottestNatureConnection implements ServiceConnection {
    final HottestFragment fragment;

    HottestNatureConnection(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.e("onServiceDisconnected");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The adapter gets the binder. Playback that is still running when the service connects is
        // stopped.
        fragment.natureBinder = (NatureService.NatureBinder) service;
        // Dereferences fragment.adapter, so the fragment must have created its adapter before this
        // connection callback arrives.
        fragment.adapter.setNature(fragment.natureBinder);
        if (fragment.natureBinder != null) {
            if (fragment.natureBinder.isPlaying()) {
                fragment.natureBinder.stopPlayback();
            }
        }
    }
}
