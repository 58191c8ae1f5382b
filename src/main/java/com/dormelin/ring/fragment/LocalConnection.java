/*
 * Receives the NatureService binder for ChangeLocalFragment, stores it on the fragment and passes
 * it to the adapter. If something is already playing, it stops the playback, so the local list
 * opens silent. A disconnect is only logged, and the fragment keeps its old binder reference.
 */
package com.dormelin.ring.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormelin.ring.service.NatureService;
import com.dormelin.ring.util.Logger;

class LocalConnection implements ServiceConnection {
    final ChangeLocalFragment fragment;

    LocalConnection(ChangeLocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.e("onServiceDisconnected");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.natureBinder = (NatureService.NatureBinder) service;
        fragment.adapter.setNature(fragment.natureBinder);
        if (null != fragment.natureBinder && fragment.natureBinder.isPlaying()) {
            fragment.natureBinder.stopPlayback();
        }
    }
}
